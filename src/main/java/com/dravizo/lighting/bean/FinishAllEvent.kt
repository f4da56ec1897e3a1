/*
 * Empty class with no fields or methods, so an instance carries only its type.
 */
package com.dravizo.lighting.bean

class FinishAllEvent {
}
