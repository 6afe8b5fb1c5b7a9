/*
 * Composes a circle post: a kind selector (video, post, support), a media picker that uploads the
 * chosen file immediately, a text body, and one option sheet (emoji, topic, @friend, appeal type
 * or declaration) that feeds the body or side fields. Publishing builds the final text, tries
 * ApiClient.createCirclePost when logged in and otherwise stores the post with CircleLocalStore,
 * then clears the form and calls onSaved with the kind key. Upload and publish each have their own
 * flag, and the publish button waits for both to be false.
 */
package com.selvero.baomihua

import android.graphics.BitmapFactory
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvero.baomihua.ui.theme.BmGlyph
import com.selvero.baomihua.ui.theme.BmIcon
import com.selvero.baomihua.ui.theme.accent
import com.selvero.baomihua.ui.theme.bg
import com.selvero.baomihua.ui.theme.muted
import com.selvero.baomihua.ui.theme.panel
import com.selvero.baomihua.ui.theme.text
import kotlinx.coroutines.launch

/** Kind index → post kind, which is also the key onSaved names ("support" lands on 吃瓜). */
private val publishKinds = listOf("video" to "视频", "post" to "动态", "support" to "维权")
/**
 * Emoji options; each becomes a chip whose action goes through AppendEmoji.
 */
private val publishEmojis = listOf("😀", "😂", "😭", "👍", "🔥", "🎮", "❤️", "🍉")
/**
 * Topic options, handed to AppendText.
 */
private val publishTopics = listOf("#开黑日常", "#上分心得", "#陪玩体验", "#吃瓜")
/**
 * Appeal types, offered only for the support kind; the chosen one becomes a 【type】 prefix on the
 * post.
 */
private val appealTypes = listOf("订单纠纷", "服务态度", "虚假宣传", "其他")
/**
 * Declarations, offered only for the support kind; the chosen one is appended as a final line of
 * the post.
 */
private val declarations = listOf("本人承诺所述内容真实", "仅陈述事实，不含人身攻击")

@Composable
internal fun PublishPage(session: SessionStore, onSaved: (String) -> Unit) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // Starts at index 1, the "post" kind, which needs no media.
    val kind = remember { mutableIntStateOf(1) }
    // Records whether the last pick was a video. It drives the preview and the uploaded label,
    // independently of the currently selected kind.
    val pickedIsVideo = remember { mutableStateOf(false) }
    val mediaUrl = remember { mutableStateOf("") }
    val preview = remember { mutableStateOf<ImageBitmap?>(null) }
    val body = remember { mutableStateOf("") }
    // Name of the open option sheet, or null when no sheet is shown. It also keys the friends
    // effect below.
    val sheet = remember { mutableStateOf<String?>(null) }
    val appealType = remember { mutableStateOf("") }
    val declaration = remember { mutableStateOf("") }
    val friends = remember { mutableStateOf<List<ApiClient.FriendRow>>(emptyList()) }
    val tip = remember { mutableStateOf("") }
    val uploading = remember { mutableStateOf(false) }
    val busy = remember { mutableStateOf(false) }
    // A cancelled pick yields a null uri and changes nothing.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) scope.launch {
            uploading.value = true
            // The upload receives pickedIsVideo and kind along with the uri. The returned URL
            // becomes the post's media.
            runCatching { uploadPicked(ctx, uri, session, pickedIsVideo, kind) }
                .onSuccess { url ->
                    mediaUrl.value = url
                    // Videos get no preview. An image is decoded again from the same uri, and a
                    // decode failure only leaves the preview null; the upload still counts.
                    preview.value = if (pickedIsVideo.value) null else runCatching {
                        ctx.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }?.asImageBitmap()
                    }.getOrNull()
                    tip.value = "上传成功"
                }
                .onFailure { tip.value = it.message ?: "上传失败" }
            // Cleared after either outcome, re-enabling the picker box and the publish button.
            uploading.value = false
        }
    }
    // Runs each time the sheet changes, but fetches only when the mention sheet opens while logged
    // in.
    LaunchedEffect(sheet.value) {
        // A failed request yields an empty list, which the sheet shows as the no-friends line.
        if (sheet.value == "mention" && session.loggedIn) friends.value = runCatching { ApiClient.listFriends(session.token) }.getOrDefault(emptyList())
    }
    Column(Modifier.fillMaxSize().background(bg).verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Switching kind drops any uploaded media and its preview; body text and sheet fields
            // are kept.
            publishKinds.forEachIndexed { i, (_, label) ->
                BmChip(label, i == kind.intValue) { kind.intValue = i; mediaUrl.value = ""; preview.value = null }
            }
        }
        // Only index 0, the video kind, asks for a video.
        val wantVideo = kind.intValue == 0
        Box(Modifier.fillMaxWidth().height(160.dp).clip(RoundedCornerShape(16.dp)).drawBehind(PublishPageDashedBorder)
            .clickable(enabled = !uploading.value) { pickedIsVideo.value = wantVideo; picker.launch(if (wantVideo) "video/*" else "image/*") },
            contentAlignment = Alignment.Center) {
            val img = preview.value
            // Priority: uploading text, then the decoded preview, then the uploaded label (used
            // for videos or undecodable images), then the empty prompt.
            when {
                uploading.value -> Text("上传中…", color = muted)
                img != null -> Image(img, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                mediaUrl.value.isNotBlank() -> Text(if (pickedIsVideo.value) "视频已上传" else "图片已上传", color = accent)
                else -> Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    BmIcon(if (wantVideo) BmGlyph.VideoPlus else BmGlyph.Camera, size = 32.dp, tint = accent, colorful = false)
                    Text(if (wantVideo) "选择视频" else "选择图片", color = muted)
                }
            }
        }
        OutlinedTextField(body.value, { body.value = it }, Modifier.fillMaxWidth(), minLines = 4, placeholder = { Text("说点什么…") })
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            BmChip("表情", sheet.value == "emoji") { sheet.value = "emoji" }
            BmChip("话题", sheet.value == "topic") { sheet.value = "topic" }
            BmChip("@好友", sheet.value == "mention") { sheet.value = "mention" }
        }
        // The appeal type and declaration chips exist only for the support kind.
        if (publishKinds[kind.intValue].first == "support") Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            BmChip("维权类型：" + appealType.value.ifBlank { "未选" }, sheet.value == "appeal") { sheet.value = "appeal" }
            BmChip("真实性声明" + if (declaration.value.isBlank()) "" else " ✓", sheet.value == "declare") { sheet.value = "declare" }
        }
        val open = sheet.value
        if (open != null) Column(Modifier.fillMaxWidth().background(panel, RoundedCornerShape(14.dp)).padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // The else branch covers "declare" and any other sheet name.
            val options: List<Pair<String, () -> Unit>> = when (open) {
                "emoji" -> publishEmojis.map { it to AppendEmoji(it, body, sheet) }
                "topic" -> publishTopics.map { it to AppendText(it, body, sheet) }
                "mention" -> friends.value.map { "@" + it.nickname to MentionUser(it.nickname, body, sheet) }
                "appeal" -> appealTypes.map { it to SelectAppealType(it, appealType, sheet) }
                else -> declarations.map { it to SelectDeclaration(it, declaration, tip, sheet) }
            }
            // Only the mention list can be empty, because every other option list is a fixed
            // non-empty list.
            if (options.isEmpty()) Text("暂无好友", color = muted)
            // Options are laid out four per row, like the plaza grid.
            options.chunked(4).forEach { rowOpts ->
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) { rowOpts.forEach { (label, act) -> BmChip(label, false, act) } }
            }
            // Cancel dismisses the sheet through DismissSheet.
            Text("取消", color = muted, fontSize = 13.sp, modifier = Modifier.clickable(onClick = DismissSheet(sheet)))
        }
        if (tip.value.isNotBlank()) Text(tip.value, color = muted, fontSize = 13.sp)
        // A blank body stops publishing with a tip; media alone is not enough.
        Button(onClick = {
            if (body.value.isBlank()) { tip.value = "请先写点内容"; return@Button }
            val key = publishKinds[kind.intValue].first
            val appeal = key == "support"
            val post = buildString {
                // Worked example: kind support, type 订单纠纷, body " hi " and the first declaration
                // give "【订单纠纷】hi\n本人承诺所述内容真实". Other kinds get only the trimmed body.
                if (appeal && appealType.value.isNotBlank()) append("【${appealType.value}】")
                // Only the body is trimmed; the prefix and the declaration line are added as they
                // are.
                append(body.value.trim())
                if (appeal && declaration.value.isNotBlank()) append("\n" + declaration.value)
            }
            busy.value = true
            scope.launch {
                // Offline or logged out, the post is kept locally and still shows in the circle.
                val sent = session.loggedIn && runCatching { ApiClient.createCirclePost(session.token, key, post, mediaUrl.value) }.getOrNull() != null
                // When not sent (logged out, a thrown error or a null result), the post is stored
                // locally under the current userName with the same key and media URL.
                if (!sent) CircleLocalStore(ctx).publish(key, session.userName, post, mediaUrl.value)
                // The form resets either way, but the selected kind is kept.
                body.value = ""; mediaUrl.value = ""; preview.value = null; appealType.value = ""; declaration.value = ""
                // A blank tip after a server send, or a local-save notice after a fallback.
                tip.value = if (sent) "" else "已保存到本地"
                busy.value = false
                // Called last, after the reset, with the kind key of the post just saved.
                onSaved(key)
            }
        }, enabled = !busy.value && !uploading.value, modifier = Modifier.fillMaxWidth()) { Text("发布") }
    }
}
