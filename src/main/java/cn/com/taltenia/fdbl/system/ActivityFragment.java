/*
 * Hosts any Fragment class inside a generic titled screen: startFragment packs the class into the
 * intent, onCreate reads it back and showFragment instantiates and installs it. Result and
 * permission callbacks are then forwarded to that one fragment, and closing is routed through it
 * when it is a BaseViewFragment.
 */
package cn.com.taltenia.fdbl.system;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.com.taltenia.fdbl.R;

public class ActivityFragment extends AppActivity {

    public static void startFragment(Context context, Class<? extends Fragment> clazz){
        Intent intent = new Intent(context, ActivityFragment.class);
        // A Class object is Serializable, so it travels as a serializable extra and is read back
        // with getSerializable under the same key in onCreate.
        intent.putExtra("TAG_KET_FRAGMENT_CLASS", clazz);
        context.startActivity(intent);
    }

    Class fragmentClass;
    Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        // The title is set only when the intent carries a non-empty string under this key; it also
        // turns the title's back logo on.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("TAG_KEY_FRAGMENT_TITLE"))) {
            setTitle(getIntent().getStringExtra("TAG_KEY_FRAGMENT_TITLE"),true);
        }
        fragmentClass = (Class) getIntent().getExtras().getSerializable("TAG_KET_FRAGMENT_CLASS");
        // Without a class the activity stays open with an empty container.
        if(fragmentClass == null){
            return;
        }

        showFragment();
    }

    private void showFragment(){
        try {
            FragmentManager mFragmentManager = getSupportFragmentManager();
            final FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
            // Needs an accessible no-argument constructor; if instantiation fails the stack trace
            // is printed, fragment stays null and the forwarding methods below do nothing.
            fragment = (Fragment) fragmentClass.newInstance();
            mFragmentTransaction.replace(R.id.frameLayout, fragment);
            mFragmentTransaction.commit();
        }catch (InstantiationException e){
            e.printStackTrace();
        }catch (IllegalAccessException e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(fragment==null)return;
        fragment.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(fragment==null)return;
        fragment.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    public void finish() {
        // A BaseViewFragment decides how the screen closes; any other fragment, or none, closes it
        // at once.
        if(fragment instanceof BaseViewFragment){
            ((BaseViewFragment) fragment).finishActivity();
        }else {
            super.finish();
        }
    }

    @Override
    public void finishActivity() {
        // Calls super.finish directly rather than finish(), which here would pass control to the
        // fragment again.
        super.finish();
    }
}
