/*
 * Shows the cookbook login page with a single login button. The button opens LoginActivity from
 * the holder's activity, passing FragmentHolderActivity's login request code, so that activity can
 * react when the login finishes. MyCookbookFragment switches to this page when its first load
 * needs authentication.
 */
package com.zalronex.android.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zalronex.android.FragmentHolderActivity;
import com.zalronex.android.LoginActivity;
import com.zalronex.android.R;

public class MyRecipeLogin extends Fragment {

    public MyRecipeLogin(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {

        View viewContent = inflater.inflate(R.layout.fragmnet_login_page, null);
        setContentView(viewContent);

        Button loginBtn = (Button) viewContent.findViewById(R.id.loginPageLogin);
        loginBtn.setOnClickListener(mOnloginClickListener);


        String title = getContext().getString(R.string.RecipeBook_title);
        getActionBar().setTitle(title);

        return viewContent;
    }

    private View.OnClickListener mOnloginClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Relies on setActivity having been called on the holder, because getActivity returns
            // only that stored value.
            LoginActivity.startActivity(getFragmentHolder().getActivity(), FragmentHolderActivity.REQUEST_CODE_LOGIN);
        }
    };
}
