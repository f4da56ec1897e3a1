package com.dravizo.lighting.view.fragment

/**
 * Argument key for the fragment's Bundle; private to this file.
 */
private const val ARG_PARAM1 = "param1"
