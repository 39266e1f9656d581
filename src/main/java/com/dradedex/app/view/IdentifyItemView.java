package com.dradedex.app.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradedex.app.R;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.Album;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One ranked album of a user (IdentifyOfGodPersonActivity): its first picture, name, game and week
 * hot, and the like count; a like is sent with clickAlbum and asks the list to redraw (what 2).
 */
public class IdentifyItemView extends LinearLayout {

    private ImageView picImage, praiseImage;
    private TextView nameText, gameText, hotText, praiseText;
    private View praiseLayout;

    public IdentifyItemView(Context context) {
        super(context);
        inflate(context, R.layout.identify_item_view, this);
        picImage = (ImageView) findViewById(R.id.iv_album_pic);
        nameText = (TextView) findViewById(R.id.tv_album_name);
        gameText = (TextView) findViewById(R.id.tv_album_game);
        hotText = (TextView) findViewById(R.id.tv_album_hot);
        praiseLayout = findViewById(R.id.ll_praise);
        praiseImage = (ImageView) findViewById(R.id.iv_praise);
        praiseText = (TextView) findViewById(R.id.tv_praise);
    }

    public void bind(final Album album, int mode, final Handler handler) {
        if (album.getPicList() != null && album.getPicList().size() > 0) {
            ImageLoader.getInstance().displayImage(album.getPicList().get(0).getFilePath(), picImage);
        } else {
            picImage.setImageResource(R.drawable.ic_empty);
        }
        nameText.setText(album.getAlbumName());
        gameText.setText(album.className);
        hotText.setText(String.valueOf(album.weekhot));
        praiseText.setText(String.valueOf(album.getAlbumClick()));
        praiseImage.setImageResource(album.getIsalbumclick() == 1 ? R.drawable.ic_praise_selected : R.drawable.ic_praise_normal);
        praiseLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (album.getIsalbumclick() == 1) {
                    Toast.makeText(getContext(), R.string.str_txt_praised_tip, Toast.LENGTH_LONG).show();
                    return;
                }
                album.setIsalbumclick(1);
                album.setAlbumClick(album.getAlbumClick() + 1);
                ServerApi.clickAlbum(album.getAlbumId(), null);
                handler.sendEmptyMessage(2);
            }
        });
    }
}
