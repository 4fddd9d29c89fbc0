package com.fenbenia.justdrive;

import android.app.Activity;

public class AdaugaMasinaActivity extends Activity {
}
