package com.dravizo.lighting.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravizo.lighting.R
import com.dravizo.lighting.bean.BankCode
import com.dravizo.lighting.bean.BankingService

/**
 * Bank rows (R.layout.item_banking_service): the bank's name and hotline. Taps go to the item
 * click listener the screen sets, so convert() sets no click listener on the row.
 */
class BankingServicesAdapter(
        list: MutableList<BankingService>
) : BaseQuickAdapter<BankingService, BaseViewHolder>(R.layout.item_banking_service, list) {

    override fun convert(helper: BaseViewHolder, item: BankingService) {
        // A code missing from BankCode shows an empty name, not the code itself.
        helper.setText(R.id.tv_bank_name, BankCode.getBankName(item.code))
        // An empty bankPhone leaves only the 客服电话 label on the row.
        helper.setText(R.id.tv_bank_phone, "客服电话：" + item.bankPhone)
    }
}
