package com.fenbenia.justdrive;

import android.app.Activity;

public class DetaliiProdusActivity extends Activity {
}
