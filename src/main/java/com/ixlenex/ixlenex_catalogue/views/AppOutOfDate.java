package com.ixlenex.ixlenex_catalogue.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixlenex.ixlenex_catalogue.R;

/**
 * Shown when the store has a newer version than the one installed.
 */
public class AppOutOfDate extends IxlenexActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, AppOutOfDate.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_out_of_date);
    }
}
