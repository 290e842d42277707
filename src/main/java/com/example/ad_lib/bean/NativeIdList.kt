package com.example.ad_lib.bean

/**
 * The online "NativeID" list: [weight, id] pairs of strings.
 */
class NativeIdList : ArrayList<List<String>>()
