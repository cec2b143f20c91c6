/*
 * Carries a Message string and a list of LevelResourceSortHeadItem objects from the multitem
 * package, held directly in data.
 */
package com.bravario.yunclassroom.entity.response;

import java.io.Serializable;
import java.util.List;

import com.bravario.yunclassroom.entity.multitem.LevelResourceSortHeadItem;

public class GetResourceListAllResponse implements Serializable {

    private String Message;
    /**
     * Java serialization of this response succeeds only if those items are serializable, since the
     * list's elements are written along with it.
     */
    private List<LevelResourceSortHeadItem> data;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public List<LevelResourceSortHeadItem> getData() {
        return data;
    }

    public void setData(List<LevelResourceSortHeadItem> data) {
        this.data = data;
    }
}
