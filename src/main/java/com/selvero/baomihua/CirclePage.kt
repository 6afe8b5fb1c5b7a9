package com.selvero.baomihua

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.selvero.baomihua.ui.theme.BmGlyph
import com.selvero.baomihua.ui.theme.BmIcon
import com.selvero.baomihua.ui.theme.accent
import com.selvero.baomihua.ui.theme.bg
import com.selvero.baomihua.ui.theme.muted
import com.selvero.baomihua.ui.theme.panel
import com.selvero.baomihua.ui.theme.text
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Sub-tabs 0 视频 (video feed), 1 动态, 2 吃瓜 (kind "support", PublishPage's appeal), 3 热门 (all kinds). */
private val circleTabs = listOf("视频", "动态", "吃瓜", "热门")

/** The circle page has no session; like LootBoxDraw it reads the stored token. */
private fun circleToken(ctx: Context): String =
    ctx.getSharedPreferences("baomihua", Context.MODE_PRIVATE).getString("token", "").orEmpty()

@Composable
internal fun CirclePage(
    circleTab: Int,
    onRequestLogin: () -> Unit = CirclePageRequestLoginNoOp,
    onOpenGift: (String) -> Unit = CirclePageOpenGiftNoOp,
    onRequireLogin: () -> Unit = CirclePageRequireLoginNoOp,
    onOpenAccount: () -> Unit = CirclePageOpenAccountNoOp,
) {
    val ctx = LocalContext.current
    val sub = remember(circleTab) { mutableIntStateOf(circleTab) }
    val slides = remember { mutableStateOf<List<CircleVideoSlide>?>(null) }
    val posts = remember { mutableStateOf<List<ApiClient.CirclePostRow>>(emptyList()) }
    val tip = remember { mutableStateOf("") }
    // Switching sub-tabs reloads: videos for tab 0, else local posts first, then the server's.
    LaunchedEffect(sub.intValue) {
        tip.value = ""
        if (sub.intValue == 0) {
            slides.value = runCatching { ApiClient.listPublicVideos(20) }
                .onFailure { tip.value = it.message ?: "加载失败" }.getOrDefault(emptyList())
                .map { CircleVideoSlide(it.id, it.nickname, it.createdAt, it.url) }
        } else {
            val kind = when (sub.intValue) { 1 -> "post"; 2 -> "support"; else -> null }
            val fmt = SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
            val local = CircleLocalStore(ctx).list().filter { kind == null || it.kind == kind }
                .map { ApiClient.CirclePostRow(it.id, it.kind, it.author, it.body, it.mediaUrl, "本地 · " + fmt.format(Date(it.createdAt))) }
            posts.value = local
            val remote = runCatching { ApiClient.listCirclePosts(circleToken(ctx).ifBlank { null }, kind) }
                .onFailure { tip.value = it.message ?: "加载失败" }.getOrDefault(emptyList())
            posts.value = local + remote
        }
    }
    Column(Modifier.fillMaxSize().background(bg)) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 10.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            circleTabs.forEachIndexed { i, label -> BmChip(label, i == sub.intValue) { sub.intValue = i } }
        }
        if (tip.value.isNotBlank()) Text(tip.value, color = muted, fontSize = 12.sp, modifier = Modifier.padding(horizontal = 16.dp))
        Box(Modifier.weight(1f)) {
            if (sub.intValue == 0) {
                val list = slides.value
                when {
                    list == null -> Text("加载中…", color = muted, modifier = Modifier.padding(16.dp))
                    list.isEmpty() -> Text("暂无视频", color = muted, modifier = Modifier.padding(16.dp))
                    else -> CircleVideoFeed(list, { circleToken(ctx).isNotBlank() }, onOpenAccount, onRequestLogin, onOpenGift)
                }
            } else {
                LazyColumn(Modifier.fillMaxSize().padding(horizontal = 12.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    if (posts.value.isEmpty()) item { Text("暂无动态", color = muted, modifier = Modifier.padding(8.dp)) }
                    items(posts.value) { p ->
                        Column(Modifier.fillMaxWidth().background(panel, RoundedCornerShape(14.dp)).padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(p.author.ifBlank { "圈友" }, color = text, fontWeight = FontWeight.Bold, modifier = Modifier.clickable(onClick = onOpenAccount))
                                Spacer(Modifier.weight(1f))
                                Text(p.createdAt, color = muted, fontSize = 12.sp)
                            }
                            Text(p.body, color = text)
                            if (p.mediaUrl.isNotBlank()) Row(verticalAlignment = Alignment.CenterVertically) {
                                BmIcon(if (p.kind == "video") BmGlyph.PlayCircle else BmGlyph.PhotoStack, size = 16.dp, tint = muted, colorful = false)
                                Text(" " + p.mediaUrl.substringAfterLast('/'), color = muted, fontSize = 12.sp)
                            }
                            Text("送礼", color = accent, fontSize = 13.sp, modifier = Modifier.clickable {
                                if (circleToken(ctx).isBlank()) onRequireLogin() else onOpenGift(p.author)
                            })
                        }
                    }
                }
            }
        }
    }
}

/** Full-height vertical pager of videos with like, comment, gift and share on each slide. */
@Composable
private fun CircleVideoFeed(
    slides: List<CircleVideoSlide>,
    loggedIn: () -> Boolean,
    onOpenAccount: () -> Unit,
    onRequestLogin: () -> Unit = CircleVideoFeedRequestLoginNoOp,
    onOpenGift: (String) -> Unit = CircleVideoFeedOpenGiftNoOp,
) {
    val ctx = LocalContext.current
    val pager = rememberPagerState { slides.size }
    val liked = remember { mutableStateOf(setOf<Int>()) }
    val likeCounts = remember { mutableStateOf(mapOf<Int, Int>()) }
    val commentPage = remember { mutableStateOf<Int?>(null) }
    val commentDraft = remember { mutableStateOf("") }
    val commentCounts = remember { mutableStateOf(mapOf<Int, Int>()) }
    val comments = remember { mutableStateOf(mapOf<Int, List<String>>()) }
    val toast = remember { mutableStateOf("") }
    LaunchedEffect(toast.value) {
        if (toast.value.isNotBlank()) { Toast.makeText(ctx, toast.value, Toast.LENGTH_SHORT).show(); toast.value = "" }
    }
    Box(Modifier.fillMaxSize()) {
        VerticalPager(pager, Modifier.fillMaxSize()) { page ->
            val slide = slides[page]
            Box(Modifier.fillMaxSize().background(Color.Black)) {
                AndroidView(CircleVideoFeedVideoFactory(slide), Modifier.fillMaxSize(), update = CircleVideoFeedPlaybackSync(page, pager))
                Column(Modifier.align(Alignment.BottomStart).padding(16.dp).fillMaxWidth(0.7f)) {
                    Text("@" + slide.name, color = Color.White, fontWeight = FontWeight.Bold, modifier = Modifier.clickable(onClick = onOpenAccount))
                    if (slide.caption.isNotBlank()) Text(slide.caption, color = Color.White, fontSize = 13.sp)
                    comments.value[page].orEmpty().takeLast(3).forEach { Text("我：$it", color = Color.White, fontSize = 13.sp) }
                }
                Column(Modifier.align(Alignment.BottomEnd).padding(12.dp), verticalArrangement = Arrangement.spacedBy(14.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    val need = { action: () -> Unit -> { if (loggedIn()) action() else onRequestLogin() } }
                    CircleFeedButton(if (page in liked.value) BmGlyph.HeartFill else BmGlyph.Heart, "点赞", "${likeCounts.value[page] ?: 0}",
                        CircleVideoFeedLikeToggle(page, liked, likeCounts, toast))
                    CircleFeedButton(BmGlyph.Message, "评论", "${commentCounts.value[page] ?: 22}", need(CircleVideoFeedCommentOpen(page, commentPage, commentDraft)))
                    CircleFeedButton(BmGlyph.Gift, "送礼", "", need(CircleVideoFeedGiftAction(onOpenGift, slide)))
                    CircleFeedButton(BmGlyph.Share, "分享", "", CircleVideoFeedShareAction(this, slide, ctx, toast))
                }
            }
        }
        val open = commentPage.value
        if (open != null) {
            Column(Modifier.align(Alignment.BottomCenter).fillMaxWidth().background(panel, RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)).padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("评论 ${commentCounts.value[open] ?: 22}", color = text, fontWeight = FontWeight.Bold)
                OutlinedTextField(commentDraft.value, CircleVideoFeedCommentDraftSink(commentDraft), Modifier.fillMaxWidth(), placeholder = { Text("说点什么…") })
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    Button(onClick = {
                        val d = commentDraft.value.trim()
                        if (d.isNotBlank()) comments.value = comments.value + (open to comments.value[open].orEmpty() + d)
                        CircleVideoFeedCommentSubmit(open, commentCounts, commentPage, toast)()
                    }) { Text("发送") }
                    Button(onClick = CircleVideoFeedCommentDismiss(commentPage)) { Text("收起") }
                }
            }
        }
    }
}

@Composable
private fun CircleFeedButton(glyph: BmGlyph, label: String, count: String, onClick: () -> Unit) {
    Column(Modifier.clickable(onClick = onClick), horizontalAlignment = Alignment.CenterHorizontally) {
        BmIcon(glyph, size = 28.dp, tint = Color.White, colorful = false)
        Text(label, color = Color.White, fontSize = 12.sp)
        if (count.isNotEmpty()) Text(count, color = Color.White, fontSize = 12.sp)
    }
}
