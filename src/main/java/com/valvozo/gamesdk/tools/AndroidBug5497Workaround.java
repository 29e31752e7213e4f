/*
 * Keeps a dialog's content view sized to the visible part of its window. The constructor attaches
 * a global layout listener to the first child of the dialog's content frame. On each layout pass,
 * the visible display height is measured; when it has changed, the view's layout height is reset
 * and a relayout is requested.
 */
package com.valvozo.gamesdk.tools;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.valvozo.gamesdk.base.BaseDialog;

public class AndroidBug5497Workaround {
    private View contentView;
    private int lastUsableHeight;
    private FrameLayout.LayoutParams contentLayoutParams;

    /**
     * Resizes the dialog's content view whenever its visible display height changes.
     * @param bs
     */
    public static void assistActivity(BaseDialog bs){
         new AndroidBug5497Workaround(bs);
    }

    private AndroidBug5497Workaround(BaseDialog bs){
        FrameLayout content = bs.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
            resizeContent();
            }
        });
        // Read after the listener is added; this is fine because global layout callbacks run on a
        // later layout pass, not during registration.
        contentLayoutParams = (FrameLayout.LayoutParams) contentView
                .getLayoutParams();
    }
    private int computeUsableHeight(){
        Rect r=new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        // Height of the visible window frame, which shrinks when something such as the soft
        // keyboard covers the bottom.
        return r.bottom-r.top;
    }
    private void resizeContent(){
        int usableHeight = computeUsableHeight();
        // lastUsableHeight starts at 0, so the first layout pass always resizes; after that, only
        // a change in height triggers work.
        if(usableHeight != lastUsableHeight){
        int rootHeight = contentView.getRootView().getHeight();
        int heightDifference = rootHeight - usableHeight;
        // A loss of more than a quarter of the root height counts as shown. For example, root 2000
        // and usable 1200 give 800 > 500, so the height becomes 1205.
        if (heightDifference > (rootHeight / 4)) {
            // keyboard probably just became visible
            contentLayoutParams.height = usableHeight + 5;
        } else {
            // keyboard probably just became hidden
            contentLayoutParams.height = rootHeight;
        }
        contentView.requestLayout();
        lastUsableHeight = usableHeight;
        }
        }

}
