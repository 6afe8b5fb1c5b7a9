package com.selvero.baomihua

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvero.baomihua.ui.theme.bg
import com.selvero.baomihua.ui.theme.muted
import com.selvero.baomihua.ui.theme.panel
import com.selvero.baomihua.ui.theme.text

/** 运营文章: title and summary of each article. */
@Composable
internal fun ArticlesScreen(onBack: () -> Unit) {
    var articles by remember { mutableStateOf<List<ArticleRow>?>(null) }
    var tip by remember { mutableStateOf("") }
    LaunchedEffect(Unit) {
        runCatching { ApiClient.listArticles(20) }
            .onSuccess { articles = it }
            .onFailure { e -> articles = emptyList(); tip = e.message ?: "加载失败" }
    }
    Column(Modifier.fillMaxSize().background(bg).verticalScroll(rememberScrollState())) {
        BmSheetNav("运营文章", onBack, "返回")
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            when {
                tip.isNotBlank() -> Text(tip, color = muted)
                articles == null -> Text("加载中…", color = muted)
                articles!!.isEmpty() -> Text("暂无文章", color = muted)
            }
            articles.orEmpty().forEach { a ->
                Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(panel).padding(12.dp)) {
                    Text(a.title, color = text, fontWeight = FontWeight.Bold)
                    if (a.summary.isNotBlank()) Text(a.summary, color = muted, fontSize = 13.sp, modifier = Modifier.padding(top = 4.dp))
                }
            }
        }
    }
}
