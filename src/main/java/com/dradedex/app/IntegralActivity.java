/*
 * Shows the signed-in user's credit points and links to the points-introduction, invite,
 * invite-record, points-record and points-mall screens. Each onResume reloads the invite data from
 * the server, so the points refresh whenever the screen comes back to the front. The success
 * handler stores the home URL, avatar file and invite code, which the invite and mall screens
 * receive as extras. Leaving by Back or by the return button starts HomeActivity when its
 * isVisible flag is false, and then finishes this screen.
 */
package com.dradedex.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.Integral;

public class IntegralActivity extends BaseActivity implements View.OnClickListener {
    private Button returnButton;
    private TextView strategyView;
    private TextView pointsView;
    private LinearLayout inviteFriendsLayout;
    private LinearLayout invitationCodeLayout;
    private LinearLayout pointsRecordLayout;
    private LinearLayout exchangeLayout;
    private RelativeLayout progressLayout;
    private ImageView exchangeIcon;
    /**
     * Set by the last successful load and null until then; the same holds for homeUrl.
     */
    private String avatarFile;
    String homeUrl;
    /**
     * Static, so it is shared by every instance and readable from other classes, and it keeps the
     * last loaded code after this screen is destroyed.
     */
    public static String inviteCode;
    public static boolean isOpen = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_integral);
        // isOpen is true from onCreate until onDestroy. It marks that the screen exists, not that
        // it is in the foreground.
        isOpen = true;
        initViews();
    }

    /**
     * Runs asynchronously, and whichever handler runs hides the progress overlay. The credit is
     * shown as text, so a credit of 120 displays as "120".
     */
    private void loadIntegral() {
        ServerApi.getInvite(AppPrefs.getInstance().getUserId(), new ResultListener() {
            @Override
            public void onError(BaseResult baseResult) {
                // Each outcome is cast to Integral, so the API must deliver that type for error
                // and failure as well as success.
                handleError((Integral)baseResult);
            }

            @Override
            public void onFail(BaseResult baseResult) {
                handleFail((Integral)baseResult);
            }

            @Override
            public void onSuccess(BaseResult baseResult) {
                handleSuccess((Integral)baseResult);
            }

                    public void handleError(Integral integral) {
                        progressLayout.setVisibility(View.GONE);
                    }

                    public void handleFail(Integral integral) {
                        progressLayout.setVisibility(View.GONE);
                    }

                    public void handleSuccess(Integral integral) {
                        homeUrl = integral.getHome_url();
                        avatarFile = integral.getAvatarfile();
                        pointsView.setText(integral.getCredit() + "");
                        // The progress overlay is hidden here and also after an error or failure.
                        progressLayout.setVisibility(View.GONE);
                        inviteCode = integral.getInvite();
                    }
                }

        );
    }

    private void initViews() {
        returnButton = (Button) findViewById(R.id.btn_return);
        returnButton.setOnClickListener(this);
        strategyView = (TextView) findViewById(R.id.tv_strategy);
        strategyView.setOnClickListener(this);
        inviteFriendsLayout = (LinearLayout) findViewById(R.id.ll_Invitefriends);
        inviteFriendsLayout.setOnClickListener(this);
        invitationCodeLayout = (LinearLayout) findViewById(R.id.ll_invitationcode);
        invitationCodeLayout.setOnClickListener(this);
        pointsRecordLayout = (LinearLayout) findViewById(R.id.points_record_layout);
        pointsRecordLayout.setOnClickListener(this);
        pointsView = (TextView) findViewById(R.id.tv_jifen);
        progressLayout = (RelativeLayout) findViewById(R.id.rl_contain_progressBar);
        exchangeIcon = (ImageView) findViewById(R.id.iv_jifenexchange);
        exchangeLayout = (LinearLayout) findViewById(R.id.ll_jifenduihuan);
        exchangeLayout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadIntegral();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isOpen = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Reads HomeActivity's static isVisible flag; when it is false, a new HomeActivity is
            // started before this screen finishes.
            if (!HomeActivity.isVisible) {
                startActivity(new Intent(this, HomeActivity.class));
            }
            finish();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_return:
                if (!HomeActivity.isVisible) {
                    startActivity(new Intent(this, HomeActivity.class));
                }
                finish();
                break;
            case R.id.tv_strategy:
                startActivity(new Intent(this, PointsIntroduction.class));
                break;
            case R.id.ll_Invitefriends:
                // The invite and mall screens receive the same three values; avatarFile and
                // homeUrl are null if no load has succeeded yet, while inviteCode may still hold a
                // code loaded by an earlier instance.
                Intent intent_1 = new Intent(this, InvitefriendsActivity.class);
                intent_1.putExtra("inviteCode", inviteCode);
                intent_1.putExtra("avatarFile", avatarFile);
                intent_1.putExtra("home_url", homeUrl);
                startActivity(intent_1);
                break;
            case R.id.ll_invitationcode:
                startActivity(new Intent(this, InviteRecordActivity.class));
                break;
            case R.id.points_record_layout:
                startActivity(new Intent(this, PointsRecordActivity.class));
                break;
            case R.id.ll_jifenduihuan:
                Intent intent_2 = new Intent(this, PointMallActivity.class);
                intent_2.putExtra("inviteCode", inviteCode);
                intent_2.putExtra("avatarFile", avatarFile);
                intent_2.putExtra("home_url", homeUrl);

                startActivity(intent_2);
                break;

            default:
                break;
        }
    }
}
