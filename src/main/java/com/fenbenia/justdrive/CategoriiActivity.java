package com.fenbenia.justdrive;

import android.app.Activity;

public class CategoriiActivity extends Activity {
}
