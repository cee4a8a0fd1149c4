package com.calrerex.deracareapp.fragment;

import androidx.fragment.app.Fragment;

/**
 * An empty page: the day-swipe pagers put one on each side of the list page.
 */
public class BlankFragment extends Fragment {
}
