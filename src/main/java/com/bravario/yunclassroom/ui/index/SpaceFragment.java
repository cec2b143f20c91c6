/*
 * Turns every icon on the space page into the same shortcut. A tap opens the app whose package is
 * held in wechatPackage, or a web page when that app is not installed. initViews binds each
 * ImageView and makes this fragment its click listener, and onClick builds the intent and starts
 * it.
 */
package com.bravario.yunclassroom.ui.index;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.util.ActivityStack;

public class SpaceFragment extends Fragment implements View.OnClickListener {
    ImageView articleIcon;
    ImageView videoIcon;
    ImageView weiboIcon;
    ImageView  leavewordIcon;
    ImageView  photoIcon;
    ImageView myDynamicIcon;
    ImageView visitorIcon;

    ImageView  classWorkIcon;
    ImageView  examIcon;
    ImageView  moocIcon;
    ImageView fileIcon;

    ImageView myFriendIcon;
    /**
     * Package name checked with ActivityStack.isAppInstalled and then used to fetch that app's
     * launch intent.
     */
    private String wechatPackage="com.bravario.worlducwechat";
    /**
     * Supplies an empty arguments bundle; nothing in this fragment reads it.
     */
    public static SpaceFragment newInstance() {
        Bundle args = new Bundle();
        SpaceFragment fragment = new SpaceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_space, container, false);
        initViews(view);
        return view;
    }

    /**
     * Binds twelve icons, each with this fragment as its click listener; if the layout lacks any
     * of these ids, findViewById returns null and setOnClickListener throws.
     */
    private void initViews(View view) {
        articleIcon = (ImageView) view.findViewById(R.id.pageSpace_ivArticle);
        articleIcon.setOnClickListener(this);

        videoIcon = (ImageView) view.findViewById(R.id.pageSpace_ivVideo);
        videoIcon.setOnClickListener(this);

        weiboIcon = (ImageView) view.findViewById(R.id.pageSpace_ivWeibo);
        weiboIcon.setOnClickListener(this);


        leavewordIcon = (ImageView) view.findViewById(R.id.pageSpace_ivLeaveword);
        leavewordIcon.setOnClickListener(this);

        photoIcon = (ImageView) view.findViewById(R.id.pageSpace_ivPhoto);
        photoIcon.setOnClickListener(this);

        myDynamicIcon = (ImageView) view.findViewById(R.id.pageSpace_ivMyDynamic);
        myDynamicIcon.setOnClickListener(this);

        visitorIcon = (ImageView) view.findViewById(R.id.pageSpace_ivVisitor);
        visitorIcon.setOnClickListener(this);

        classWorkIcon = (ImageView) view.findViewById(R.id.pageSpace_ivClassWork);
        classWorkIcon.setOnClickListener(this);

        examIcon = (ImageView) view.findViewById(R.id.pageSpace_ivExam);
        examIcon.setOnClickListener(this);

        moocIcon = (ImageView) view.findViewById(R.id.pageSpace_ivMOOC);
        moocIcon.setOnClickListener(this);

        fileIcon = (ImageView) view.findViewById(R.id.pageSpace_ivFile);
        fileIcon.setOnClickListener(this);

        myFriendIcon = (ImageView) view.findViewById(R.id.pageSpace_ivMyFriend);
        myFriendIcon.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Intent intent=null;
        // All twelve icon ids fall into one branch, so every icon behaves the same; any other id
        // leaves intent null and nothing is started.
        switch (v.getId()) {
            case R.id.pageSpace_ivArticle:
            case R.id.pageSpace_ivVideo:
            case R.id.pageSpace_ivWeibo:
            case R.id.pageSpace_ivLeaveword:
            case R.id.pageSpace_ivPhoto:
            case R.id.pageSpace_ivMyDynamic:
            case R.id.pageSpace_ivVisitor:
            case R.id.pageSpace_ivClassWork:
            case R.id.pageSpace_ivExam:
            case R.id.pageSpace_ivMOOC:
            case R.id.pageSpace_ivFile:
            case R.id.pageSpace_ivMyFriend:
                if (ActivityStack.isAppInstalled(getContext(), wechatPackage)) {
                    Intent resolveIntent;
                    resolveIntent = new Intent(Intent.ACTION_MAIN);
                    // getLaunchIntentForPackage returns null when the package has no launchable
                    // activity, and in that case nothing is started.
                    intent = getContext().getPackageManager().getLaunchIntentForPackage(wechatPackage);
                    if (intent != null) {
                        // The flags start the app in its own task, clear any activities above the
                        // launched one and reset the existing task if needed, rather than stacking
                        // another copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    }
                } else {
                    // When the app is not installed, the page is opened with ACTION_VIEW, which
                    // normally hands it to a browser.
                    Uri uri = Uri.parse("http://app.campus.example/app_mobile.html");
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                }
                break;
        }
        if (intent != null) {
            // Any failure to start the activity, such as no handler for the intent, is caught and
            // printed so the tap does not crash the fragment.
            try {
                getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
