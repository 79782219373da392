/*
 * Shows a fixed layout and nothing else; onCreateView inflates it without attaching it to the
 * container, which leaves attaching to the fragment manager.
 */
package cn.com.taltenia.fdbl.ui.activity.main;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.taltenia.fdbl.R;

public class BanAnShiXianFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_ban_an_shi_xian, container, false);
    }
}
