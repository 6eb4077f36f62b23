package com.tencent.transfer.services.matchingsrv;

// 配对相关
abstract class MatchingBase {}
