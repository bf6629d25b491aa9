package com.dorsaza.upos.sdk.card.industry;

import com.dorsaza.upos.sdk.card.cpu.Apdu;

/**
 * 行业卡 APDU 指令：与 CPU 卡的 Apdu 同形（命令头、发送数据、期望长度，以及返回数据和状态字）
 */
public class IndustryCardApdu extends Apdu {
}
