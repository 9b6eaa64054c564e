/*
 * Declares an abstract ContentProvider base whose only state is a per-thread Boolean flag.
 */
package com.ixlerel.dev770514.app971134;

import android.content.ContentProvider;

public abstract class SQLiteContentProvider extends ContentProvider {
  private final ThreadLocal<Boolean> threadBooleanFlag = new ThreadLocal<Boolean>();
}
