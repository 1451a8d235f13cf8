package com.radaee.core;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.Hashtable;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base fragment for AdvanceFragmentActivity. onCreate caches the host, forces the English locale
 * and then calls initialize. onViewCreated sets layoutInflater, makes the root view swallow
 * touches and then calls initView.
 */
public abstract class AdvanceFragment extends Fragment {

    /**
     * Static, so every fragment instance shares one table. It holds at most one listener per
     * fragment class.
     */
    private static Hashtable<Class<?>, OnFragmentStateChangedListener> h_fmStateListener;
    private static Bundle m_bundle;

    private View mView;
    private AdvanceFragmentActivity m_act;
    private Configuration config;

    protected LayoutInflater layoutInflater;

    /** Get the AdvanceFragmentActivity */
    public AdvanceFragmentActivity getAdvanceFragmentActivity() {
        return m_act;
    }

    /** Dismiss the progress dialog of the AdvanceFragmentActivity */
    public void dismissProgressDialog() {
        getAdvanceFragmentActivity().dismissProgressDialog();
    }

    /**
     * Shows or updates a progress dialog in the UI thread.
     *
     * @param title
     *            the title of the dialog
     * @param message
     *            the message displayed in the dialog
     */
    public void showProgressDialog(final String title, final String message) {
        // Only call this while the fragment is attached, because getActivity() is read here.
        AdvanceFragmentActivity t_act = (AdvanceFragmentActivity) getActivity();
        t_act.showProgressDialog(title, message);
    }

    /** Remove the state listener for the specified Fragment class */
    protected void removeStateListener(Class<?> classType) {
        // The table may never have been created, and then removal does nothing.
        if (h_fmStateListener == null)
            return;
        h_fmStateListener.remove(classType);
    }

    public String getClassTag() {
        // Unless a subclass overrides this, every subclass shares this one tag. The activity uses
        // it both as the fragment tag and as the back-stack entry.
        return AdvanceFragment.class.getName();
    }

    /** Gets a string used as the fragment tag based on the specified Fragment class. */
    public String getClassTag(Class<?> classType) {
        return classType.getName();
    }

    public abstract void initialize(Bundle savedInstanceState);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /** Connection completed callback in data format of JSONArray */
    public abstract void onConnectionComplete(final String tag,
                                              final JSONArray array);

    /** Connection completed callback in data format of JSONObject */
    public abstract void onConnectionComplete(final String tag,
                                              final JSONObject object);

    /** Connection completed callback in String format */
    public abstract void onConnectionComplete(final String tag,
                                              final String resultString);

    public abstract void onConnectionError(String resultString);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be an AdvanceFragmentActivity, or this cast fails.
        m_act = (AdvanceFragmentActivity) getActivity();

        // Change the language to English
        config = new Configuration(getResources().getConfiguration());
        // The locale is set before initialize runs, so resources read there resolve in English.
        config.locale = Locale.ENGLISH;
        getResources().updateConfiguration(config,
                getResources().getDisplayMetrics());

        // m_act is already set here, so initialize may call getAdvanceFragmentActivity().
        initialize(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // This removes only the entry keyed by AdvanceFragment.class. Entries keyed by a subclass
        // stay until removed by their own class.
        removeStateListener(AdvanceFragment.class);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // layoutInflater is set before initView, so subclasses can inflate views there.
        layoutInflater = getActivity().getLayoutInflater();

        this.mView = view;
        // Consume touches so they don't reach views underneath
        this.mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // mView and the touch blocker are already in place when initView runs.
        initView();
    }

    protected abstract void initView();

    public interface OnFragmentStateChangedListener {
        void onFragmentStarted(Class<?> sourceClass, Class<?> previousClass);

        void onFragmentFinished(Class<?> sourceClass, Class<?> nextClass);

        void onFragmentUpdated(Class<?> sourceClass, Class<?> nextClass,
                               Bundle bundle);

        void onGlobalFragmentFinished();

        void onGlobalFragmentUpdated();
    }

}
