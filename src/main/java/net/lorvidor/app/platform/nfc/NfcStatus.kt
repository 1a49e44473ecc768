/*
 * Pairs a user-facing message with a state tag for each reader outcome. The invalid entry reports
 * the state "error".
 */
package net.lorvidor.app.platform.nfc

data class NfcStatus(val message: String, val state: String) {
    companion object {
        val idle = NfcStatus("正在开启 NFC 读取", "idle")
        val ready = NfcStatus("NFC 感应楼层：将手机背面靠近楼层标签", "ready")
        val unsupported = NfcStatus("当前设备不支持 NFC", "unsupported")
        val disabled = NfcStatus("请在系统设置中开启 NFC", "disabled")
        val success = NfcStatus("已读取 NFC 点位", "success")
        val invalid = NfcStatus("标签中没有有效的点位 Token", "error")
    }
}
