package com.selvero.baomihua

private data class CircleVideoSlide(val key: String, val name: String, val caption: String, val mediaUrl: String)
