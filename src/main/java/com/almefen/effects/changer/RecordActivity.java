/*
 * Empty subclass; all its behaviour comes from DBFragmentActivity.
 */
package com.almefen.effects.changer;

public class RecordActivity extends DBFragmentActivity {
}
