/*
 * Wraps android.util.Log so that each message first passes a threshold check. A method logs only
 * when level is at or below its Log priority. The one-argument forms use the shared TAG, and the
 * two-argument forms take the caller's tag.
 */
package com.welvanex.jupai.util

import android.util.Log

class LogUtil {
    companion object {

        private var TAG = "juPaiLogTag"
        /**
         * Compared against the Log priorities, which run from VERBOSE at 2 to ERROR at 6. For
         * example, 4 lets i, w and e through and silences v and d, while 7 silences every method
         * here.
         */
        internal var level = 2    //设置级别，2，3，4，5，6，7

        fun v(msg: String) {
            if (level <= Log.VERBOSE) {
                Log.v(TAG, msg)
            }
        }

        fun v(tag: String, msg: String) {
            if (level <= Log.VERBOSE) {
                Log.v(tag, msg)
            }
        }

        fun d(msg: String) {
            if (level <= Log.DEBUG) {
                Log.d(TAG, msg)
            }
        }

        fun d(tag: String, msg: String) {
            if (level <= Log.DEBUG) {
                Log.d(tag, msg)
            }
        }

        fun i(msg: String) {
            if (level <= Log.INFO) {
                Log.i(TAG, msg)
            }
        }

        fun i(tag: String, msg: String) {
            if (level <= Log.INFO) {
                Log.i(tag, msg)
            }
        }

        fun w(msg: String) {
            if (level <= Log.WARN) {
                Log.w(TAG, msg)
            }
        }

        fun w(tag: String, msg: String) {
            if (level <= Log.WARN) {
                Log.w(tag, msg)
            }
        }

        fun e(msg: String) {
            if (level <= Log.ERROR) {
                Log.e(TAG, msg)
            }
        }

        fun e(tag: String, msg: String) {
            if (level <= Log.ERROR) {
                Log.e(tag, msg)
            }
        }

    }
}
