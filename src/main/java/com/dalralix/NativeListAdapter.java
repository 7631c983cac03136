package com.dalralix;

/**
 * Declares no members. It is package-private, so it is visible only inside com.dalralix.
 */
class NativeListAdapter  {
}
