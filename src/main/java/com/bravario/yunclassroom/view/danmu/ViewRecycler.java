/*
 * Keeps a stack of reusable View objects for each view type of a model type M. The constructor
 * asks the subclass for its view types and creates one empty stack per type, so getViewTypes must
 * work before the subclass's own fields are set. Views are pushed and popped under the instance
 * lock, and trimCache halves every stack.
 */
package com.bravario.yunclassroom.view.danmu;

import android.util.SparseArray;
import android.view.View;

import java.util.Stack;

/**
 * 类名称：ViewRecycler
 */
public abstract class ViewRecycler<M> {

    private SparseArray<Stack<View>> viewCaches;

    public ViewRecycler() {
        viewCaches = new SparseArray<Stack<View>>();
        int[] types = getViewTypes();
        for (int i = 0; i < types.length; i++) {
            Stack<View> viewsStack = new Stack<View>();
            viewCaches.put(types[i], viewsStack);
        }
    }

    public abstract int getViewTypeCount();


    public abstract int[] getViewTypes();


    public abstract View getView(M modelClass, View convertView);

    public synchronized void addCachedView(int type, View view) {
        // Only types registered in the constructor are accepted; any other type ends in an Error
        // rather than an exception.
        if (viewCaches.indexOfKey(type) < 0)
            throw new Error("you are trying to add undefined type view to cacheViews,please define the type in the XAdapter!");
        viewCaches.get(type).push(view);
    }

    public synchronized View getCachedView(int type) {
        // Returns the most recently added view of this type, or null when its stack is empty.
        return viewCaches.get(type).size() > 0 ? viewCaches.get(type).pop() : null;
    }

    public synchronized void trimCache() {
        int[] types = getViewTypes();
        for (int i = 0; i < types.length; i++) {
            int key = types[i];
            Stack<View> cache = viewCaches.get(key);
            int size = cache.size();
            //缓存的数量大于最大缓存数量的1/2就删除余下的那1/2
            while (cache.size() > (int) (size / 2.0 + 0.5)) {
                cache.pop();
            }
            viewCaches.put(key, cache);
        }
    }

    public int getCachedCount() {
        int size = 0;
        int[] types = getViewTypes();
        for (int i = 0; i < types.length; i++) {
            int key = types[i];
            size += viewCaches.get(key).size();
        }
        return size;
    }
}
