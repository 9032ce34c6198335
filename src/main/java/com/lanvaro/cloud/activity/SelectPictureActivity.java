/*
 * Opens the system image chooser, then copies the chosen image into the cache directory. The file
 * path is returned as "photo_path" with RESULT_OK. Cancelling, or a failed copy, finishes without
 * setting a result.
 */
package com.lanvaro.cloud.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.duoduo.utils.ShowMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选择图片：打开系统的图片选择，把选中的图片复制成本地文件，以 RESULT_OK 返回 "photo_path"；取消时什么也不返回
 */
public class SelectPictureActivity extends BaseActivity {
	private static final int PICK_PHOTO = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the chooser is already open, so it is not launched a second time.
		if (savedInstanceState == null) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, PICK_PHOTO);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty pick skips the copy, and the activity still finishes below.
		if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
			try {
				Intent intent = new Intent();
				intent.putExtra("photo_path", copyToFile(data.getData()));
				setResult(RESULT_OK, intent);
			} catch (IOException e) {
				// After the toast, the finish below returns no result.
				ShowMessage.showToast(this, "读取图片失败!");
			}
		}
		finish();
	}

	/**
	 * 选中的图片可能不是文件（content://），复制到缓存目录后按文件上传
	 */
	private String copyToFile(Uri uri) throws IOException {
		// The millisecond timestamp keeps each copy's name distinct within the cache directory.
		File file = new File(getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
		InputStream in = getContentResolver().openInputStream(uri);
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8 * 1024];
			int len;
			// The copy streams in 8 KB chunks until read returns -1 at the end of the stream.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
			out.close();
		}
		return file.getAbsolutePath();
	}
}
