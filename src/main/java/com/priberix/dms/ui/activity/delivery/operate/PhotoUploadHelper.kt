/*
 * Manages the photos chosen for a delivery step: it shows them in a four-column grid, stamps a
 * server-time watermark onto new shots, and uploads them. The grid's add button opens the camera
 * picker. Its result is fed to setupSelectDoWelResult, which watermarks each file in place on a
 * pool thread and then refreshes the grid on the main thread. uploadSelectedImgs uploads only
 * selected items that are not yet in upLoadedMapImg and stores the merged URLs back there, so
 * repeated calls reuse earlier uploads. uploadHandWriteImg uploads the single file at
 * saveHandWritePath.
 */
package com.priberix.dms.ui.activity.delivery.operate

import android.os.Handler
import android.os.Looper
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.priberix.dms.R
import com.priberix.dms.adapter.ImageGridAdapter
import com.priberix.dms.biz.basic.BasicDataManager
import com.priberix.dms.callback.StringListCallback
import com.priberix.dms.ui.activity.helper.ThreadPoolManager
import com.priberix.dms.ui.base.BaseActivity
import com.priberix.dms.util.DateUtils2
import com.priberix.dms.util.CommonUtils
import com.priberix.dms.util.ImageUtils
import com.priberix.dms.util.WaterMarkUtils
import com.priberix.dms.widget.FullyGridLayoutManager
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.io.File

/**
 * 图片选择、加水印及上传辅助
 */
class PhotoUploadHelper(val baseActivity: BaseActivity) {
    var adapter: ImageGridAdapter? = null
    var selectList: MutableList<LocalMedia> = mutableListOf()
    //最多选择图片数
    var maxSelectNum = 5
    //选择主题
    var themeId = R.style.picture_default_style
    /**
     * Holds the compressPath of every image already watermarked, so a picker result that is
     * delivered again is not stamped twice.
     */
    val cacheWaterMarkerList = mutableListOf<String>()
    val mHandler = Handler(Looper.getMainLooper())
    /**
     * Maps each selected media item to its uploaded URL; doOnNext replaces it after each emission,
     * and later calls skip any item found here.
     */
    var upLoadedMapImg = hashMapOf<LocalMedia, String>()

    /**
     *  列表图片上传
     */
    fun uploadSelectedImgs(): Observable<HashMap<LocalMedia, String>> {
        return Observable.create<HashMap<LocalMedia, String>> { emitter ->
            if (selectList.isEmpty()) {
                // With nothing selected, the cache is cleared before the error is raised.
                upLoadedMapImg = HashMap()
                emitter.onError(Exception(baseActivity.getString(R.string.hint_upload_imgs_please)))
            } else {
                //仍旧存在的内存缓存图片
                val keyList = upLoadedMapImg.keys
                // keys is a live view, so retainAll here also drops from upLoadedMapImg itself
                // every entry whose media is no longer selected.
                keyList.retainAll(selectList)
                //rtnMap 内存缓存图片
                val rtnMap = LinkedHashMap<LocalMedia, String>()
                upLoadedMapImg.entries.forEach {
                    if (keyList.contains(it.key)) {
                        rtnMap[it.key] = it.value
                    }
                }
                val needUploadLocalMediaList = ArrayList(selectList)
                // Example: with A, B and C selected and A cached, B and C are uploaded, and
                // urls[0] is paired with B and urls[1] with C, so this relies on the callback
                // returning URLs in file order.
                needUploadLocalMediaList.removeAll(keyList)
                if (needUploadLocalMediaList.isNotEmpty()) {
                    // The compressed path is the file that setupSelectDoWelResult overwrote with
                    // the watermarked image.
                    val files = needUploadLocalMediaList.map { File(it.compressPath) }
                    CommonUtils.uploadCommonPhoto(baseActivity, files, object : StringListCallback {
                        override fun onSuccess(urls: List<String>) {
                            urls.forEachIndexed { index, s -> rtnMap[needUploadLocalMediaList[index]] = s }
                            emitter.onNext(rtnMap)
                        }

                        override fun onFail(msg: String?, code: String?) {
                            emitter.onError(Exception(msg))
                        }
                    })
                } else {
                    // Every selected item already has a URL, so a copy of the pruned cache is
                    // emitted without any network call.
                    emitter.onNext(HashMap(upLoadedMapImg))
                }
            }
        }.observeOn(AndroidSchedulers.mainThread()).doOnNext {
            // This runs on the main thread and makes the emitted map the new cache for the next
            // call.
            upLoadedMapImg = it
        }
    }

    /*
   * 配置图片选择器
   */
    fun setupSelectPhoto(rv_upload_photos: RecyclerView) {
        //动态配置图片展示列表
        rv_upload_photos.layoutManager = FullyGridLayoutManager(baseActivity,
                4, GridLayoutManager.VERTICAL, false)
        adapter = ImageGridAdapter(baseActivity, createCameraCallback())
        rv_upload_photos.adapter = adapter
        // The adapter holds this list instance; setupSelectResult replaces selectList and
        // therefore has to pass the new list to the adapter again.
        adapter?.setList(selectList)
        adapter?.setSelectMax(maxSelectNum)
        rv_upload_photos.adapter = adapter
        adapter?.setOnItemClickListener(object : ImageGridAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                if (selectList.size > 0) {
                    val media = selectList[position]
                    val mimeType = media.pictureType
                    // Only a result of 1 opens the full-screen preview; any other value ignores
                    // the click.
                    when (PictureMimeType.pictureToVideo(mimeType)) {
                        1 -> {
                            // 打开外部预览
                            PictureSelector.create(baseActivity).themeStyle(themeId).openExternalPreview(
                                    position, selectList)
                        }
                    }
                }
            }

            override fun onCancelClick(position: Int) {
                val size = selectList.size
                // The bounds check keeps a stale position from indexing past the list.
                if (size > 0 && size > position) {
                    val media = selectList[position]
                    // Forgetting the path means the same file is watermarked again if it is chosen
                    // again later.
                    cacheWaterMarkerList.remove(media.compressPath)
                }
            }
        })
    }

    /**
     * 创建相机回调
     */
    private fun createCameraCallback(): ImageGridAdapter.OnAddPicClickListener {
        return object : ImageGridAdapter.OnAddPicClickListener {
            /**
             * The selection comes back to baseActivity under request code
             * PictureConfig.CHOOSE_REQUEST; the current selectList is passed in so the picker
             * starts with it.
             */
            override fun onAddPicClick() {
                //打开相机
                PictureSelector.create(baseActivity)
                        .openCamera(PictureMimeType.ofImage())
                        .theme(themeId)
                        .maxSelectNum(maxSelectNum)// 最大图片选择数量
                        .minSelectNum(1)// 最小选择数量
                        .imageSpanCount(4)// 每行显示个数
                        .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                        .previewImage(true)// 是否可预览图片
                        .isCamera(true)// 是否显示拍照按钮
                        .isZoomAnim(true)// 图片列表点击 缩放效果
                        .enableCrop(false)// 是否裁剪
                        .compress(true)// 是否压缩
                        .synOrAsy(true)//同步true或异步false 压缩
                        .glideOverride(160, 160)// glide 加载宽高
                        .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                        .openClickSound(true)// 是否开启点击声音
                        .selectionMedia(selectList)// 是否传入已选图片
                        .cropCompressQuality(90)// 裁剪压缩质量
                        .minimumCompressSize(1000)// 小于1000kb的图片不压缩
                        .forResult(PictureConfig.CHOOSE_REQUEST)
            }
        }
    }

    /**
     * 展示选择结果
     */
    fun setupSelectResult(obtainMultipleResult: MutableList<LocalMedia>) {
        // This replaces the list reference rather than copying it, so later edits by the caller
        // show up here.
        selectList = obtainMultipleResult
        adapter?.setList(selectList)
        adapter?.notifyDataSetChanged()
    }

    var saveHandWritePath: String? = null//保存到本地路径
    var saveHandWriteNetPath: String? = null//保存网络路径

    /**
     * 负责将拍好的图片增加水印
     */
    fun setupSelectDoWelResult(obtainMultipleResult: MutableList<LocalMedia>) {
        // Bitmap decoding and writing run on the cached pool to keep them off the UI thread.
        ThreadPoolManager.addTaskToCachedTp(Runnable {
            obtainMultipleResult.forEach {
                val compressPath = it.compressPath
                if (!cacheWaterMarkerList.contains(compressPath)) {
                    // The output path equals the input path, so the compressed file is overwritten
                    // in place with the watermarked bitmap.
                    val waterMarkerPath = compressPath
                    cacheWaterMarkerList.add(waterMarkerPath)
                    val imgSource = ImageUtils.getBtp(compressPath)
                    // The watermark text is built from the server time held by BasicDataManager,
                    // not the device clock.
                    val image = WaterMarkUtils.createWaterMaskImage(baseActivity.applicationContext, imgSource, DateUtils2.getDateTime(BasicDataManager.getInstance().serverTime))
                    ImageUtils.saveBitmapFile(image, waterMarkerPath)
                }
            }
            // The adapter update is posted back to the main looper because views may only change
            // on the UI thread.
            mHandler.post {
                setupSelectResult(obtainMultipleResult)
            }
        })
    }


    /**
     * 手写图片上传获取网址
     */
    fun uploadHandWriteImg(): Observable<String> {
        return Observable.create<String> { emitter ->
            if (saveHandWritePath == null || saveHandWritePath!!.isEmpty()) {
                // When no handwriting file was saved, an empty string is emitted instead of an
                // error, so this step never blocks the caller.
                saveHandWriteNetPath = null
                emitter.onNext("")
            } else {
                val file = File(saveHandWritePath)
                CommonUtils.uploadCommonPhoto(baseActivity, file, object : StringListCallback {
                    override fun onSuccess(urls: List<String>) {
                        // Only the first returned URL is kept, since a single file was uploaded.
                        saveHandWriteNetPath = urls[0]
                        emitter.onNext(saveHandWriteNetPath!!)
                    }

                    override fun onFail(msg: String?, code: String?) {
                        emitter.onError(Exception(msg))
                    }
                })
            }
        }.observeOn(AndroidSchedulers.mainThread()).doOnNext {
            // Stores the emitted value on the main thread, including the empty string from the
            // no-file case.
            saveHandWriteNetPath = it
        }
    }

}
