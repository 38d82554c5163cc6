package com.calratro.iot.user.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.Interface.PhotoSelectionListener;
import com.calratro.iot.user.widget.dialog.BaseDialog;

/**
 * Bottom choice between taking a photo and picking one from the album. The choice closes the
 * dialog and goes to the listener as 1 (camera) or 2 (album); cancel or a tap outside only
 * closes it.
 */
public class TakePhotoDialog extends BaseDialog implements View.OnClickListener {

    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_ALBUM = 2;

    private final PhotoSelectionListener photoSelectionListener;

    public TakePhotoDialog(Context context, PhotoSelectionListener photoSelectionListener) {
        super(context);
        this.photoSelectionListener = photoSelectionListener;
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected View createCustomView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_take_photo, null);
        view.findViewById(R.id.viewTakePhotoOutside).setOnClickListener(this);
        view.findViewById(R.id.tvTakePhoto).setOnClickListener(this);
        view.findViewById(R.id.tvSelectAlbum).setOnClickListener(this);
        view.findViewById(R.id.tvTakePhotoCancel).setOnClickListener(this);
        return view;
    }

    /**
     * Opens the dialog for the given view; it always shows at the bottom of the screen.
     */
    public void show(View parent) {
        show();
    }

    @Override
    public void onClick(View v) {
        dismiss();
        int id = v.getId();
        if (photoSelectionListener == null) {
            return;
        }
        if (id == R.id.tvTakePhoto) {
            photoSelectionListener.selectionPhoto(TYPE_CAMERA);
        } else if (id == R.id.tvSelectAlbum) {
            photoSelectionListener.selectionPhoto(TYPE_ALBUM);
        }
    }
}
