/*
 * Decides whether a bitmap differs from the one seen before it by comparing small image
 * fingerprints. Each image is shrunk to an 8x8 thumbnail by calculationHashCode, turned grey,
 * thresholded against its mean value into a 64-character 0/1 string, and packed into 16 hex
 * digits. getComparisonImageResult keeps the latest fingerprint in mSampleHashCode between calls,
 * counts the differing hex digits against it, and checks that count against the caller's
 * threshold. The result therefore always compares consecutive calls, not each image against the
 * first one.
 */
package com.example.comparisonsimilarlibrary

import android.app.Activity
import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.util.Log

class ComparisonSimilarImage(activity: Activity){
    var mActivity: Activity? = null
    /**
     * Hex fingerprint of the most recent image; it stays null until the first call to
     * getComparisonImageResult.
     */
    var mSampleHashCode: String? = null
    /**
     * Count of differing hex digits from the last comparison, kept as a decimal string.
     */
    var mComparisonResult: String? = null

    /**
     * The first call only stores a hash and returns false. Later calls compare against the
     * previous image, then keep the new hash. True means more than threshold hex digits differ.
     */
    fun getComparisonImageResult(imageBitmap: Bitmap,threshold: Int):Boolean {
        if(mSampleHashCode != null) {
            val comparisonHashCode = calculationHashCode(imageBitmap)
            mComparisonResult = getComparisonSimilarResult(mSampleHashCode,comparisonHashCode)
            // Replacing the sample here means the next call compares against this frame, not the
            // first one.
            mSampleHashCode = comparisonHashCode
            // For example, 5 differing digits with threshold 3 gives true, and 3 with threshold 3
            // gives false.
            if(Integer.parseInt(mComparisonResult!!)>threshold){
                Log.d("Result", "true")
                return true
            }
        }else{
            mSampleHashCode = calculationHashCode(imageBitmap)
        }
        return false
    }

    init{
        mActivity = activity
    }

    //產生Hashcode
    private fun calculationHashCode(imageBitmap: Bitmap): String? {
        // The image is shrunk to 64 pixels, so getBinary yields 64 bits and the hex string 16
        // digits.
        val bitmap = ThumbnailUtils.extractThumbnail(imageBitmap, 8, 8)//縮放圖片
        val grayBitmap = convertGreyImg(bitmap)
        return binaryString2hexString(getBinary(grayBitmap, getAverage(grayBitmap)))
    }

    //轉換成灰度圖
    fun convertGreyImg(img: Bitmap): Bitmap {
        var width = img.getWidth()         //獲取位圖的寬
        var height = img.getHeight()       //獲取位圖的高

        val pixels = IntArray(width * height)
        img.getPixels(pixels, 0, width, 0, 0, width, height)

        val alpha = 0xFF shl 24
        for (i in 0..height - 1) {
            for (j in 0..width - 1) {
                var grey = pixels[width * i + j]
                // The infix `and` and `shr` share one precedence and group left to right, so the
                // mask is applied before the shift; 0xFF336699 gives red 51, green 102 and blue
                // 153.
                val red = grey and 0x00FF0000 shr 16
                val green = grey and 0x0000FF00 shr 8
                val blue = grey and 0x000000FF
                // With the example above, 51*0.3 + 102*0.59 + 153*0.11 = 92.31, truncated to 92
                // and written to all three channels.
                grey = (red.toFloat() * 0.3 + green.toFloat() * 0.59 + blue.toFloat() * 0.11).toInt()
                grey = alpha or (grey shl 16) or (grey shl 8) or grey
                pixels[width * i + j] = grey
            }
        }
        var result = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        result.setPixels(pixels, 0, width, 0, 0, width, height)
        return result
    }

    //獲取灰度值均值
    private fun getAverage(img: Bitmap): Int {
        var width = img.getWidth()
        var height = img.getHeight()
        var pixels = IntArray(width * height)  //申請一個數組 大小爲圖的長乘以圖的寬
        var sum = 0
        img.getPixels(pixels, 0, width, 0, 0, width, height) //獲取圖片的像素值

        //循環獲取圖片的全部像素點的灰度值累加和
        for (i in 0..pixels.size - 1) {
            // The sum is taken over the packed colour ints as read from the bitmap, alpha byte
            // included.
            sum = sum + pixels[i]
        }

        return sum / pixels.size  //計算灰度均值
    }

    //比較過程和生成 0 1 字符串過程
    private fun getBinary(img: Bitmap, average: Int): String {
        var strBuilder = StringBuilder()
        var width = img.getWidth()
        var height = img.getHeight()
        var pixels = IntArray(width * height) //申請一個數組 大小爲圖的長乘以圖的寬

        img.getPixels(pixels, 0, width, 0, 0, width, height);  //獲取圖片的像素值

        //循環比較像素值獲取二進制數字的字符串
        for (i in 0..height - 1) {
            for (j in 0..width - 1) {
                // Each pixel is compared with the average as a packed int and appended in
                // row-major order.
                if (pixels[width * i + j] >= average) {
                    pixels[width * i + j] = 1
                } else {
                    pixels[width * i + j] = 0
                }
                strBuilder.append(pixels[width * i + j])
            }
        }
        return strBuilder.toString()
    }

    //二進制  轉  十六進制
    private fun binaryString2hexString(bString: String?): String? {
        // A null or empty string, or a length that is not a multiple of 8, gives a null hash.
        if (bString == null || bString == "" || bString.length % 8 != 0)
            return null
        var tmp: StringBuilder = StringBuilder()
        var iTmp: Int = 0
        var i = 0
        while (i < bString.length) {
            iTmp = 0
            for (j in 0..3) {
                // Infix `shl` binds looser than the subtraction, so bit j shifts by 3 - j; "1010"
                // gives 8 + 2 = 10, appended as "a".
                iTmp += Integer.parseInt(bString.substring(i + j, i + j + 1)) shl 4 - j - 1
            }
            tmp.append(Integer.toHexString(iTmp))
            i += 4
        }
        return tmp.toString()
    }

    //計算兩個Hashcode不同字元的數量
    private fun getComparisonSimilarResult(sampleHashCode: String?, comparisonHashCode: String?): String{
        var n = 0
        val sampleChar = sampleHashCode!!.toCharArray()
        val comparisonChar = comparisonHashCode!!.toCharArray()
        var size = sampleChar.size
        // The loop runs over the sample's length, so both fingerprints are expected to have the
        // same number of digits.
        for (i in 0..size - 1) {
            if (sampleChar[i] != comparisonChar[i]) {
                n = n + 1
            }
        }
        Log.d("HashCodeResult",n.toString())
        return n.toString()
    }
}
