package com.fenbenia.justdrive;

import android.app.Activity;

public class Pas2Activity extends Activity {
}
