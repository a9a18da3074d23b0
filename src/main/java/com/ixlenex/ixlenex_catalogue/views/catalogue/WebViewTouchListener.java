package com.ixlenex.ixlenex_catalogue.views.catalogue;

import android.view.MotionEvent;
import android.view.View;

import com.ixlenex.ixlenex_catalogue.views.webview.IxlenexWebViewActivity;

/**
 * Gives a web view focus when it is touched, through IxlenexWebViewActivity.onWebViewTouch. It
 * never consumes the touch, so scrolling, taps and typing still reach the page.
 */
public class WebViewTouchListener implements View.OnTouchListener {

    /**
     * The kind names the screen whose touch handling is used; 1, the standalone web screen, is the
     * only one.
     */
    public WebViewTouchListener(int kind) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent ev) {
        return IxlenexWebViewActivity.onWebViewTouch(view, ev);
    }
}
