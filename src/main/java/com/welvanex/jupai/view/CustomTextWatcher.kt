/*
 * Binds one EditText to the bean at list[position], and type picks the handler that each
 * onTextChanged runs: 0 amount, 1 remark, 2 a field chosen by id, 3 deposit. The caller sets the
 * optional views, listener and id after construction. afterTextChanged and beforeTextChanged do
 * nothing. Only the amount handler notifies the listener, passing the whole shared list.
 */
package com.welvanex.jupai.view

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.welvanex.jupai.R
import com.welvanex.jupai.bean.bean.ReimburseDetailBean
import com.welvanex.jupai.util.TransformUtil
import com.welvanex.jupai.util.callbacks.EditChangedListener

class CustomTextWatcher(val list : ArrayList<ReimburseDetailBean>,
                        val position : Int,val type : Int) : TextWatcher{

    var listener : EditChangedListener? = null//监听器对象
    var mImageView : ImageView? = null//图片
    var mTextView : TextView? = null//文本显示
    var mEditText : EditText?=null//编辑文本
    /**
     * With the default -1, no R.id branch matches, so normalChanged only toggles the image until
     * the caller sets this.
     */
    var id=-1

    override fun afterTextChanged(s: Editable?) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        when(type){
            0 -> {//金额大写显示
                this.amountChanged(s)
            }
            1 -> {//备注
                this.noteChanged(s)
            }
            2->{//普通文本监听
                // Null text is skipped for type 2, leaving the image and bean unchanged.
                if (s != null) this.normalChanged(s.toString())
            }
            3->{//押金显示
                this.depositChanged(s)
            }
        }
    }

    //押金改变
    private fun depositChanged(s: CharSequence?){
        // Both null and empty text take the clearing branch.
        if(s!=null&&s.toString()!=""){
            mImageView?.visibility = View.VISIBLE
            list[position].cashpledge=s.toString().toDoubleOrNull()
            val toChinese = TransformUtil.toChinese(s.toString())
            mTextView?.text = "大写金额:$toChinese"//设置大写金额内容
        }
        else {
            mTextView?.text = "大写金额:"
            mImageView?.visibility = View.GONE
            // Empty deposit input clears to null (as does a lone "." while typing), whereas an
            // empty amount becomes 0.0.
            list[position].cashpledge=null
        }
    }

    //普通文本改变
    private fun normalChanged(text:String){
        val bean = list[position]
        text.length.let {
            if (it>0){
                mImageView?.visibility = View.VISIBLE
            }else{
                mImageView?.visibility = View.GONE
            }
        }
        when (id) {
            R.id.et_count -> if (text.isNotEmpty())bean.number=text.toLong()
            else bean.number=0
            // Unparsable price text such as "." falls back to 0.0, the same as empty text.
            R.id.et_unit_price -> if (text.isNotEmpty()) bean.univalent=text.toDoubleOrNull() ?: 0.0
            else bean.univalent=0.0
            // These text fields store the text as typed, including an empty string.
            R.id.et_name -> bean.goodsName=text
            R.id.et_business_reason ->bean.travelReason=text
            R.id.et_business_address->bean.travelAddress=text
            R.id.et_lease_abstract ->bean.leaseSummary=text
            R.id.et_script_scene ->bean.fieldName=text
            R.id.et_brand -> bean.brand=text
            R.id.et_address -> bean.fieldAddress=text
        }
    }

    //备注改变
    private fun noteChanged(s: CharSequence?){
        var note = ""
        // Text of 151 characters is cut to its first 150 and written back. If this watcher is
        // attached to mEditText, setText runs it again with 150 characters, and that pass takes
        // the else branch.
        if(s.toString().length>150){
            note = (mEditText?.text).toString().substring(0,150)
            mEditText?.setText(note)
        }
        else{
            // The stored remark comes from mEditText, not from s.
            note = (mEditText?.text).toString()
        }
        list[position].remark = note//更新备注
        // Shows the length against the 150 limit, for example "42/150".
        mTextView?.text="${note.length}/150"
    }


    //金额改变
    private fun amountChanged(s: CharSequence?){
        if (s.toString().isNotEmpty()) {
            mImageView?.visibility = View.VISIBLE
            // A lone "." is non-empty but unparsable, so the amount becomes 0.0 while the caption
            // still converts the raw text.
            val value =s.toString().toDoubleOrNull() ?: 0.0//获取输入的金额
            list[position].amount=value//更新金额
            val toChinese = TransformUtil.toChinese(s.toString())
            mTextView?.text = "大写金额:$toChinese"//设置大写金额内容
        } else {
            mTextView?.text = "大写金额:"
            mImageView?.visibility = View.GONE
            list[position].amount=0.0
        }
        // Runs on both branches after the bean is updated, so the listener sees the new amount.
        listener?.onEditTextChanged(list)
    }

}
