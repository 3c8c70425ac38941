/*
 * Collects feedback text, a contact and up to five pictures, then posts them as a multipart form.
 * Clicks go through onClick, which validates the two text fields before submitFeedback sends the
 * request on OkHttp's background thread and hands the parsed reply back to the UI thread. Picking
 * a picture runs openImagePicker. onActivityResult then decodes a scaled bitmap, and addImageItem
 * saves it, records its saved path in imagePaths and adds a thumbnail row. imagePaths and the
 * children of imageContainer are kept in step: a picker item when empty, thumbnails plus a
 * trailing add item below five, and thumbnails only at five.
 */
package com.game.alarm.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.game.alarm.R;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsImage;
import com.game.alarm.utils.UtilsInputMethod;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.ActionBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Fragment_User_Feedback extends BaseFragment {


    @Bind(R.id.actionbar)
    ActionBar actionbar;
    @Bind(R.id.feedback_et)
    EditText feedbackEt;
    @Bind(R.id.image_container)
    LinearLayout imageContainer;
    @Bind(R.id.num_tip)
    View imageNumTips;
    @Bind(R.id.contact_et)
    EditText contactEt;


    /**
     * Created in submitFeedback and dismissed from the network callbacks; holds the last dialog
     * shown.
     */
    ProgressDialog progressDialog;

    /**
     * Paths returned by UtilsImage.saveBitmap, one per shown thumbnail; submitFeedback reads each
     * as a file to upload, and the list's size decides which helper item the container shows.
     */
    private List<String> imagePaths = new ArrayList<String>();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_feedback, null);
        ButterKnife.bind(this, view);
        actionbar.addLeftTextView(R.string.Mine_systemsetting17, R.drawable.back);
        actionbar.setTitleViewVisibility(true);
        actionbar.setLeftViewListener(this);
        return view;
    }

    @Override
    public void onNavigate(int code, Bundle data) {

    }

    public static Fragment_User_Feedback newInstance() {
        return new Fragment_User_Feedback();
    }

    @Override
    protected void loadData(boolean visible) {


    }

    @Override
    @OnClick({R.id.image_container, R.id.btn_submit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left_view_click:
                UtilsFragment.getInstance().popFragment(getActivity());
                break;
            case R.id.btn_submit:
                UtilsInputMethod.hideSoftInput(getActivity());

                // The text is trimmed before counting, so four spaces do not pass; only the lower
                // bound is checked here.
                if (feedbackEt.getText().toString().trim().length() < 4) {
                    UtilsToast.show("请先输入4-200字反馈内容!");
                    feedbackEt.requestFocus();
                    break;
                }
                if (contactEt.getText().toString().trim().length() == 0) {
                    UtilsToast.show("请输入您的联系方式！");
                    contactEt.requestFocus();
                    break;
                }
                submitFeedback();
                break;
            case R.id.image_container:
                // With pictures already added, a click on the container itself does nothing; the
                // trailing add item has its own listener that opens the picker.
                if (imagePaths.size() == 0) {
                    openImagePicker();
                }
                break;

        }

    }

    private void submitFeedback() {
        progressDialog = ProgressDialog.show(getActivity(), null, "正在提交，请稍候...");
        String feedback = feedbackEt.getText().toString();
        String contact = contactEt.getText().toString();
        // maps each request url to its form parameters
        Map<String, TreeMap<String, String>> urlData = UtilsUrl.getFeedbackParams(feedback, contact);
        final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png/jpg");
        OkHttpClient okHttpClient = new OkHttpClient();

        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Each url's form fields become text parts, then every saved picture is attached as a file
        // part under the same field name.
        for (String url : urlData.keySet()) {
            for (String key : urlData.get(url).keySet()) {
                bodyBuilder.addFormDataPart(key, urlData.get(url).get(key));
            }
            for (String path : imagePaths) {
                File file = new File(path);
                bodyBuilder.addFormDataPart("File_Resources[]", file.getName(), RequestBody.create(MEDIA_TYPE_PNG, file));
            }
            MultipartBody body = bodyBuilder.build();
            Request request = new Request.Builder().url(url).post(body).build();
            Log.e("devlog", request.body().toString());
            Call call = okHttpClient.newCall(request);

            // OkHttp runs these callbacks off the UI thread, so toasts and fragment changes are
            // posted with runOnUiThread.
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // The reply is acted on only while isFragmentInvalid returns false.
                    if (!isFragmentInvalid()) {
                        progressDialog.dismiss();
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UtilsToast.show("提交失败，请检查网络或重试！");
                            }
                        });
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (!isFragmentInvalid()) {
                        progressDialog.dismiss();
                        // The body is read here on the network thread, and only the resulting
                        // string is passed to the UI runnable.
                        final String responseText = response.body().string();
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject json = null;
                                try {
                                    json = JSONObject.parseObject(responseText);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // A status of 1 closes the screen; anything else shows info. A body
                                // that is not JSON, or has no info, shows the failure message.
                                String info = json == null ? null : json.getString("info");
                                int status = json == null ? 0 : json.getIntValue("status");
                                if (status == 1) {
                                    UtilsToast.show("提交成功");
                                    UtilsFragment.getInstance().popFragment(getActivity());
                                } else {
                                    UtilsToast.show(info == null ? "提交失败，请检查网络或重试！" : info);

                                }
                            }
                        });
                    }
                }
            });
        }
    }


    public void openImagePicker() {
        // Opens the gallery with an image-only pick; request code 0x101 is matched again in
        // onActivityResult.
        Intent getAlbum = new Intent(Intent.ACTION_PICK, null);
        getAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(getAlbum, 0x101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick returns null data and is ignored. The result code is not checked. A
        // pick with no readable file path decodes to no bitmap and adds nothing.
        if (requestCode == 0x101 && data != null) {
            String filePath = getImagePath(data.getData());
            // Decoded no wider than 550 pixels, and narrower when sampling has already shrunk the
            // source below that.
            Bitmap bmp = decodeSampledBitmap(filePath, 550);
            if (bmp != null) {
                addImageItem(bmp);
            }
        }
    }

    private void addImageItem(Bitmap bitmap) {
        Bitmap thumbnail = createThumbnail(bitmap);
        // The full decoded bitmap, not the thumbnail, is saved under a name built from
        // uptimeMillis; a null result adds nothing.
        String tag = UtilsImage.saveBitmap(bitmap, SystemClock.uptimeMillis() + "");
        if (tag != null) {
            final FrameLayout frame = (FrameLayout) View.inflate(getContext(), R.layout.feedback_image_layout, null);
            frame.setTag(tag);
            // The item layout is read by position: child 0 shows the picture and child 1 is the
            // delete button.
            ImageView iv = (ImageView) frame.getChildAt(0);
            ImageView del = (ImageView) frame.getChildAt(1);
            iv.setImageBitmap(thumbnail);
            del.setVisibility(View.VISIBLE);
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageContainer.removeView(frame);
                    String key = (String) frame.getTag();
                    // imagePaths still holds the deleted path at this point. Size 1 means the last
                    // picture is going, so the container returns to the single picker item with
                    // the tip. Size 5 means the set was full, so the add item is put back.
                    if (imagePaths.size() == 1) {
                        imageContainer.removeAllViews();
                        imageContainer.addView(createPickerItem());
                        imageNumTips.setVisibility(View.VISIBLE);
                    } else if (imagePaths.size() == 5) {
                        imageContainer.addView(createAddItem());
                    }
                    imagePaths.remove(key);
                }
            });
            // The first picture replaces the picker item with the add item and hides the tip.
            if (imagePaths.size() == 0) {
                imageContainer.removeAllViews();
                imageContainer.addView(createAddItem());
                imageNumTips.setVisibility(View.GONE);
            }
            imagePaths.add(tag);
            // Inserting at childCount minus one keeps the add item last; for example, with two
            // thumbnails and the add item, the new frame goes in at index 2.
            imageContainer.addView(frame, imageContainer.getChildCount() - 1);
            // at five images the trailing "add" item is removed
            if (imagePaths.size() >= 5) {
                imageContainer.removeViewAt(imageContainer.getChildCount() - 1);
            }
        }
    }

    /**
     * Shown only while no picture is added; its click opens the picker just as the add item does,
     * and it differs only in its drawable.
     */
    private View createPickerItem() {
        FrameLayout frame = (FrameLayout) View.inflate(getContext(), R.layout.feedback_image_layout, null);
        ImageView iv = (ImageView) frame.getChildAt(0);
        iv.setImageResource(R.drawable.tickling_photo_initial);
        frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImagePicker();
            }
        });
        return frame;
    }

    /**
     * Trailing item shown while one to four pictures are added; it is removed at five and restored
     * when a picture is deleted from a full set.
     */
    private View createAddItem() {
        FrameLayout frame = (FrameLayout) View.inflate(getContext(), R.layout.feedback_image_layout, null);
        ImageView iv = (ImageView) frame.getChildAt(0);
        iv.setImageResource(R.drawable.tickling_photo_add);
        frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImagePicker();
            }
        });
        return frame;
    }

    /**
     * Looks up the file path of the picked picture through the media DATA column. If that column
     * is missing, the IllegalArgumentException is caught and null is returned; the cursor is
     * closed either way.
     */
    public String getImagePath(Uri uri) {
        String picturePath = null;
        Cursor cursor = null;
        try {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            cursor = getContext().getContentResolver().query(uri,
                    filePathColumn, null, null, null);
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            picturePath = cursor.getString(columnIndex);
            return picturePath;
        } catch (IllegalArgumentException e) {
            return picturePath;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * A first pass reads only the size, then the file is decoded with a sample factor of
     * width*2/reqWidth in integer division. For a 2000-wide picture and 550, the factor is
     * 4000/550 = 7 and the sampled width is 2000/7 = 285, so the output is 285 wide with the
     * height ratio kept. For widths under 275 the factor is 0, which BitmapFactory treats as 1,
     * reqWidth stays 550, and the output is still asked for at 550 wide.
     */
    private Bitmap decodeSampledBitmap(String filePath, int reqWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inJustDecodeBounds = false;
        int height = options.outHeight;
        int width = options.outWidth;
        float ratio = height / (width * 1.0f);
        options.inSampleSize = (width * 2) / reqWidth;
        int targetW = (int) (width * (1f / options.inSampleSize));
        if (reqWidth > targetW) {
            reqWidth = targetW;
        }
        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);
        // OPTIONS_RECYCLE_INPUT lets ThumbnailUtils recycle the sampled bitmap once the cropped
        // copy is made.
        return ThumbnailUtils.extractThumbnail(bmp, reqWidth, (int) (reqWidth * ratio), ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /**
     * Makes the 80-pixel-wide row preview and keeps the aspect ratio; for example, 285x380 gives
     * ratio 1.333 and 80x106.
     */
    private Bitmap createThumbnail(Bitmap bmp) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        float ratio = h / (w * 1.0f);
        return ThumbnailUtils.extractThumbnail(bmp, 80, (int) (80.0f * ratio));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }


}
