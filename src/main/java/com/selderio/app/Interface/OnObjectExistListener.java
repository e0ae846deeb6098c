/*
 * Callback carrying a single found-or-not boolean result.
 */
package com.selderio.app.Interface;

public interface OnObjectExistListener{
     void onDataChanged(boolean isFound);
}
