/*
 * Declares the upload-information contract: a view that can refresh, hide loading and show errors,
 * and a presenter that adds release.
 */
package com.bravario.yunclassroom.ui.couldclass.information;

import com.bravario.yunclassroom.base.ActivityHost;
import com.bravario.yunclassroom.base.BasePresenter;

public interface UploadInformationContract {
    interface UploadInformationView extends ActivityHost {
        void updateBaseUrl();

        void hideLoading();

        void showError();
    }

    interface presenter extends BasePresenter {
        void release();
    }
}
