/*
 * Empty class with no members or behavior of its own.
 */
package com.tencent.transfer.background.importdata;

class ImportDataPlaceholder {
}
