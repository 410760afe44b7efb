package com.solsalio.cardagent.client.ui.fragment;

/**
 * @brief 推荐卡片
 */
public class RecommendCardFragment {
}
