/*
 * Shows five selectable blocks, each as wide as the screen, plus OK and Back buttons, and reports
 * the user's choice to the host activity through OnSelectedButtonListener. onCreateView sends
 * every view's touches to the single onTouch handler. onResume dims locked blocks and sets their
 * widths. onTouch stores the tapped block's index in mNumShoker, which OK later forwards to the
 * host. The lock array from setLock is read both when dimming and on every tap. An animated rule
 * hint is shown until it is tapped once, and that dismissal is saved in shared preferences.
 */
package com.dalvabex.taserstungunjoke;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.firebase.analytics.FirebaseAnalytics;

public class SelectedFragment extends Fragment implements View.OnTouchListener {
    /**
     * Holds blocks s1 to s5 in order, so an array index equals the value later stored in
     * mNumShoker and the index into mLockShoker.
     */
    private RelativeLayout[] s=new RelativeLayout[5];
    private ImageView imageViewOk, imageViewBack;
    /**
     * Index of the last tapped block; as an int field it starts at 0, so OK pressed before any
     * block tap reports 0.
     */
    private int mNumShoker;
    private FirebaseAnalytics mFirebaseAnalytics;
    RelativeLayout layoutRule1;
    ImageView imageViewRule1;
    public static final String APP_PREFERENCES = "mysettings";
    /**
     * Key of the boolean that says whether the rule hint still has to be shown; when the key is
     * missing, the default true shows it.
     */
    public static final String APP_PREFERENCES_NAME = "RULE2_1";
    boolean mRule;
    SharedPreferences mSettings;


    /**
     * True means locked, so by default only the first block is open. onResume and onTouch index
     * this from 0 to 4, so any array passed in must hold at least five entries.
     */
    private boolean[] mLockShoker= new boolean[]{false,true,true,true,true};

    /**
     * Replaces the lock array by reference; dimming picks it up at the next onResume, while tap
     * checks see it at once.
     */
    public void setLock(boolean[] mLockShoker) {
        this.mLockShoker = mLockShoker;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_selected, container, false);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        // The host activity must implement OnSelectedButtonListener, because this cast and the one
        // in onTouch throw ClassCastException otherwise.
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "SelectScreen", null);
        ((OnSelectedButtonListener) getActivity()).onAnalytics("SelectScreen");

        s[0]=rootView.findViewById(R.id.s1);
        s[1]=rootView.findViewById(R.id.s2);
        s[2]=rootView.findViewById(R.id.s3);
        s[3]=rootView.findViewById(R.id.s4);
        s[4]=rootView.findViewById(R.id.s5);

        imageViewOk = rootView.findViewById(R.id.imageViewOk);
        imageViewBack = rootView.findViewById(R.id.imageViewBack);

        imageViewOk.setOnTouchListener(this);
        imageViewBack.setOnTouchListener(this);
        // The blocks and both buttons all share one onTouch, which tells them apart by view id.
        for (RelativeLayout r : s) {
            r.setOnTouchListener(this);
        }

        mSettings = getActivity().getSharedPreferences(APP_PREFERENCES,Context.MODE_PRIVATE);
        mRule = mSettings.getBoolean(APP_PREFERENCES_NAME,true);
        if(mRule){      //флаг: нужно ли ещё показывать подсказку с правилом
            // The hint views are looked up only here, so layoutRule1 and imageViewRule1 stay null
            // once the hint has been dismissed; onTouch touches them only while mRule is true.
            layoutRule1=rootView.findViewById(R.id.layoutRule1);
            layoutRule1.setOnTouchListener(this);
            layoutRule1.setVisibility(View.VISIBLE);
            imageViewRule1=rootView.findViewById(R.id.imageViewRule1);

            // Slides the hint image from its place to 300 pixels left over one second, then
            // restarts from the beginning until the animation is cleared.
            Animation animation = new TranslateAnimation(0.f, -300, 0.f, 0.f);
            animation.setDuration(1000);
            animation.setRepeatCount(Animation.INFINITE);
            imageViewRule1.startAnimation(animation);
        }



        return rootView;
    }



    @Override
    public void onResume() {
        super.onResume();

        // Unlocked blocks are fully opaque and locked ones are drawn at 70 percent; with the
        // default array, block 0 gets alpha 1 and blocks 1 to 4 get 0.7.
        for (int i=0; i<5; i++) {
            if(!mLockShoker[i])
                s[i].setAlpha(1);
            else
                s[i].setAlpha(0.7f);
        }

        //Получаем ширину экрана телефона
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        //Задаём каждому блоку ширину, равную ширине экрана телефона
        for (int i=0; i<5; i++) {
            // Width is the display width in pixels and height matches the parent, so on a 1080
            // pixel wide display each block gets a width of 1080.
            s[i].setLayoutParams(new LinearLayout.LayoutParams(metrics.widthPixels, LinearLayout.LayoutParams.MATCH_PARENT));
        }

    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        final OnSelectedButtonListener listener = (OnSelectedButtonListener) getActivity();
        Bundle bundle=new Bundle();
        // Masking drops the pointer index bits, so multi-touch variants are compared by action
        // type alone.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                switch (view.getId()) {
                    case R.id.imageViewOk: {
                        // A pressed button grows by 10 percent on down and returns to normal size
                        // on up.
                        imageViewOk.setScaleX(1.1f);
                        imageViewOk.setScaleY(1.1f);
                    }break;
                    case R.id.imageViewBack: {
                        imageViewBack.setScaleX(1.1f);
                        imageViewBack.setScaleY(1.1f);
                    }break;
                }break;
            }
            case MotionEvent.ACTION_UP: {
                switch (view.getId()) {
                    case R.id.imageViewOk: {
                        imageViewOk.setScaleX(1f);
                        imageViewOk.setScaleY(1f);
                        // Code 2 with the stored index confirms the choice; code 1 reports a
                        // locked block and code 0 goes back.
                        listener.onSelectedFragment(2,mNumShoker); //Передаем в главную Activity,что нажата кнока OK
                    }break;
                    case R.id.s1:{
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,"button_mode_game_1");
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE,"button");
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                        // The first block shows OK without checking the lock array.
                        mNumShoker=0;
                        imageViewOk.setVisibility(View.VISIBLE);
                    }break;
                    case R.id.s2:{
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,"button_mode_game_2");
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE,"button");
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                        mNumShoker=1;
                        // With the default array, tapping s2 stores 1, finds mLockShoker[1] true
                        // and sends code 1 to the host instead of showing OK.
                        if(mLockShoker[mNumShoker])
                            listener.onSelectedFragment(1,mNumShoker); //Передаем в главную Activity,что выбран заблокированный шокер
                        else
                            imageViewOk.setVisibility(View.VISIBLE);
                    }break;
                    case R.id.s3:{
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,"button_mode_game_3");
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE,"button");
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                        mNumShoker=2;

                        if(mLockShoker[mNumShoker])
                            listener.onSelectedFragment(1,mNumShoker); //Передаем в главную Activity,что выбран заблокированный шокер
                        else
                            imageViewOk.setVisibility(View.VISIBLE);
                    }break;
                    case R.id.s4:{
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,"button_mode_game_4");
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE,"button");
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                        mNumShoker=3;

                        if(mLockShoker[mNumShoker])
                            listener.onSelectedFragment(1,mNumShoker); //Передаем в главную Activity,что выбран заблокированный шокер
                        else
                            imageViewOk.setVisibility(View.VISIBLE);
                    }break;
                    case R.id.s5:{
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,"button_mode_game_5");
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE,"button");
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                        mNumShoker=4;

                        if(mLockShoker[mNumShoker])
                            listener.onSelectedFragment(1,mNumShoker); //Передаем в главную Activity,что выбран заблокированный шокер
                        else
                            imageViewOk.setVisibility(View.VISIBLE);
                    }break;

                    case R.id.imageViewBack:{
                        imageViewBack.setScaleX(1f);
                        imageViewBack.setScaleY(1f);
                        listener.onSelectedFragment(0,mNumShoker); // Вернутся в активити предыдущего фрагмента
                    }break;

                    case R.id.layoutRule1:{
                        // The guard ignores taps after the hint is hidden; the false value saved
                        // here stops onCreateView from showing the hint again.
                        if(mRule){
                            mRule=false;
                            imageViewRule1.clearAnimation();
                            layoutRule1.setVisibility(View.GONE);
                            //Сохраняем, что подсказка больше не нужна
                            SharedPreferences.Editor editor = mSettings.edit();
                            editor.putBoolean(APP_PREFERENCES_NAME,false);
                            // apply writes to storage asynchronously, so the touch handler does
                            // not wait for disk work.
                            editor.apply();
                        }
                    }break;
                }
            }break;
        }
        // Returning true for every event keeps the gesture with this listener, which lets the
        // ACTION_UP that follows an ACTION_DOWN reach it.
        return true;
    }
}
