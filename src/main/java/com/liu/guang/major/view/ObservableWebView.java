/*
 * Extends the DWebView bridge web view with two hooks. Scroll changes are passed to an optional
 * callback after the base class has handled them. An optional click listener is driven by a touch
 * listener that tells taps from drags. In both constructors the bridge's debug mode follows
 * LGSdk.isDebug(). The touch listener returns false, so the web view still gets every touch event
 * for its own scrolling and link handling.
 */
package com.liu.guang.major.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.liu.guang.adcore.core.LGSdk;

import wendu.dsbridge.DWebView;

public class ObservableWebView extends DWebView {

    private IScrollChangedCallback mOnScrollChangedCallback;

    public ObservableWebView(Context context) {
        super(context);
        setIsDebug(LGSdk.isDebug());
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIsDebug(LGSdk.isDebug());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The new and old horizontal and vertical offsets are passed on unchanged; with no
        // callback, scrolls are simply not reported.
        if(mOnScrollChangedCallback != null){
            mOnScrollChangedCallback.onScroll(l, t, oldl, oldt);
        }
    }

    public IScrollChangedCallback getOnScrollChangedCallback() {
        return mOnScrollChangedCallback;
    }

    public void setOnScrollChangedCallback(IScrollChangedCallback onScrollChangedCallback) {
        this.mOnScrollChangedCallback = onScrollChangedCallback;
    }

    public interface IScrollChangedCallback{
        void onScroll(int x,int y,int oldX,int oldy);
    }


    public OnClickListener mOnClickListener;


    /**
     * Each call installs a new touch listener with fresh state and replaces any touch listener set
     * before it; passing null keeps a listener that never fires a click.
     */
    public void setCustomOncliclListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
        setOnTouchListener();
    }

    private void setOnTouchListener() {
        // Reports a click on release unless the touch was dragged over more than 5 move events
        setOnTouchListener(new OnTouchListener() {

            public static final int FINGER_RELEASED = 0;
            public static final int FINGER_TOUCHED = 1;
            public static final int FINGER_DRAGGING = 2;
            public static final int FINGER_UNDEFINED = 3;

            private int fingerState = FINGER_RELEASED;
            private int mMoveEventNumber = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // getAction() keeps the pointer index bits, so multi-touch secondary-pointer
                // actions fall to default and mark the gesture undefined.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mMoveEventNumber = 0;
                        if (fingerState == FINGER_RELEASED) {
                            fingerState = FINGER_TOUCHED;
                        } else {
                            fingerState = FINGER_UNDEFINED;
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        // Only a long drag suppresses the click: down, six moves, up gives no
                        // click; down, three moves, up clicks. A release from the undefined state
                        // also clicks.
                        if (fingerState == FINGER_DRAGGING && mMoveEventNumber > 5) {
                            fingerState = FINGER_RELEASED;
                        } else {
                            fingerState = FINGER_RELEASED;
                            if (mOnClickListener != null) {
                                mOnClickListener.onClick(ObservableWebView.this);
                            }
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Every move since the last down is counted, whatever the state.
                        mMoveEventNumber++;
                        if (fingerState == FINGER_TOUCHED || fingerState == FINGER_DRAGGING) {
                            fingerState = FINGER_DRAGGING;
                        } else {
                            fingerState = FINGER_UNDEFINED;
                        }
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        // A cancelled gesture ends without a click, so the next down starts afresh.
                        fingerState = FINGER_RELEASED;
                        break;

                    default:
                        // Any other action marks the state undefined.
                        fingerState = FINGER_UNDEFINED;
                }

                return false;
            }
        });
    }
}
