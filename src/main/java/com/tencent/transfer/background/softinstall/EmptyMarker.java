/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.tencent.transfer.background.softinstall;

class EmptyMarker {

}
