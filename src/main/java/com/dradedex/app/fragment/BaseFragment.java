package com.dradedex.app.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
