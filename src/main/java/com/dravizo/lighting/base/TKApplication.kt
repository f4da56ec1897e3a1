/*
 * Open Application subclass that adds no behavior of its own, so other classes can extend it.
 */
package com.dravizo.lighting.base

import android.app.Application

open class TKApplication : Application()
