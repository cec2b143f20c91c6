package com.bravario.yunclassroom.view.sort;

/**
 * 类名称：ItemTouchCallback
 */
public interface ItemTouchCallback {

  /**
   * item移动回调
   * @param oldPosition 拖动item的原始位置
   * @param newPosition  拖动到指定item位置
   */
    void onItemMove(int oldPosition, int newPosition);

    /**
     * item删除回调
     * @param position 删除item位置
     */
    void onItemRemove(int position);
}
