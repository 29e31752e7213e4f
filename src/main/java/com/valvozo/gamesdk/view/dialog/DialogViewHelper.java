/*
 * Wraps one layout and hands out its child views by id. Each lookup is cached as a weak reference,
 * so repeated calls skip findViewById without keeping views alive. The setter helpers all go
 * through getView and do nothing when the id is not found. A content view must be present, from
 * the inflating constructor or from setContentView, before any lookup.
 */
package com.valvozo.gamesdk.view.dialog;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * View的辅助工具类,负责对View控件的操作
 */
class DialogViewHelper {

    private View contentView = null;     // 布局view
    /**
     * Keys are view ids; values are weak references, so an entry can come back empty and is then
     * refilled by getView.
     */
    private SparseArray<WeakReference<View>> viewCache;   // 集合


    /**
     * View辅助类的构造函数
     *
     * @param context  上下文对象
     * @param layoutId 布局的id
     */
    public DialogViewHelper(Context context, int layoutId) {
        this();

        // Inflated with a null parent, so the layout params of the XML root are not applied until
        // the view is added to a container.
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
    }

    /**
     * 默认的构造函数，给页面缓存的集合赋值初始值
     */
    public DialogViewHelper() {
        viewCache = new SparseArray<>();
    }


    /**
     * 获取布局，即根布局
     *
     * @return view
     */
    public View getContentView() {
        return this.contentView;
    }


    /**
     * 通过资源的id获取，TextView或Button,这里的泛型使用的好，统一给一个上界：View
     *
     * @param viewId 控件的资源id
     * @return 控件，找不到时为null
     */
    public <T extends View> T getView(int viewId) {
        // A missing entry and a collected reference both fall through to findViewById; only a
        // found view is cached, so an unknown id is searched again on every call.
        WeakReference<View> mWeakReference = viewCache.get(viewId);
        View view = null;
        if (mWeakReference != null) {
            // 弱引用获得了控件，未死亡
            view = mWeakReference.get();
        }

        if (view == null) {
            // 控件死亡，再找。并放入缓存
            view = contentView.findViewById(viewId);
            if (view != null) {
                viewCache.put(viewId, new WeakReference<>(view));
            }
        }

        // Unchecked cast: a type mismatch surfaces as a ClassCastException at the caller's
        // assignment, e.g. setText on an id that is not a TextView.
        return (T) view;
    }

    /**
     * 设置入口view
     *
     * @param view 对应出实际上传递进来的View，而非ID
     */
    public void setContentView(View view) {
        this.contentView = view;
    }

    /**
     * 设置点击事件
     *
     * @param viewId   试图的ID
     * @param listener 监听事件
     */
    public void setOnclickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * 设置文本
     *
     * @param viewId 试图的ID
     * @param text   文本的内容
     */
    public void setText(int viewId, CharSequence text) {
        TextView textView = getView(viewId);
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * 设置控件的显示
     *
     * @param viewId     试图的ID
     * @param visibility 传递VISIBLE、GONE、INVISIBLE
     */
    public void setVisibility(int viewId, int visibility) {
        View textView = getView(viewId);
        if (textView != null) {
            textView.setVisibility(visibility);
        }
    }
}
