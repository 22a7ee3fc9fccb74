/*
 * Loads a bitmap from a file path on a background thread and shows it in an ImageView. Before
 * decoding, it checks the shared ImageCache under that path. It shows the result only if the view
 * still carries the tag it had when the task was created.
 */
package com.obmelio.obmelioRemote.web;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.obmelio.obmelioRemote.common.ImageCache;

/**
 * 画像ファイルを非同期で読み込み表示するタスク
 *
 */
public class ImageDownloadTask extends AsyncTask<String, Void, Bitmap>  {
  private ImageView imageView;
  private String tag;

  /**
   * コンストラクタ
   *
   * @param view 表示先のイメージビュー
   */
  public ImageDownloadTask(ImageView view) {
    super();
    imageView = view;
    // The tag is read once, here, so the view must already have a non-null tag; a missing tag
    // throws a NullPointerException.
    tag = imageView.getTag().toString();
  }

  @Override
  protected void onPreExecute() {
  }

  // 画像の非同期読込
  @Override
  protected Bitmap doInBackground(String... urls) {
    // Only the first argument is used, both as the cache key and as the file path handed to
    // BitmapFactory.decodeFile.
    Bitmap image = ImageCache.getImage(urls[0]);
    if (image==null) {                          // キャッシュ無ければ
      image = BitmapFactory.decodeFile(urls[0]); 
      // The decoded bitmap is stored under the same path, so later tasks for that path skip the
      // decode.
      ImageCache.setImage(urls[0], image);
    }
    return image;
  }

  // 完了後、スレッド終了時に呼ばれるメソッド
  @Override
  protected void onPostExecute(Bitmap result) {
    // A recycled view gets a new tag, so a late result for an old path is dropped rather than
    // overwriting the newer image.
    if (result != null && tag.equals(imageView.getTag())) {
      // ロード中に再描画された場合は表示させない
      imageView.setImageBitmap(result);
    }
  }
}
