/*
 * 诊疗圈页面脚本（本地替换服务器的页面用）：调用 App 的 androidNative 接口，
 * 并提供 App 回调的方法 previewImages / onShareImageSuccess / showTextCommentLayout /
 * onUploadAudioFinish / onFinish。
 */
var circle = {
  images: [],
  native: function () { return window.androidNative; },
  call: function (name) {
    var n = circle.native();
    var args = Array.prototype.slice.call(arguments, 1);
    if (!n || typeof n[name] !== 'function') {
      circle.status('请在医口袋App中打开（' + name + '）');
      return false;
    }
    n[name].apply(n, args);
    return true;
  },
  status: function (text) {
    var el = document.getElementById('status');
    if (el) { el.textContent = text; }
  },
  json: function (o) { return JSON.stringify(o); },
  // 发布图文：先选图（App 回调 previewImages），再调用 shareImages
  publish: function (groupUid) {
    var content = (document.getElementById('content') || {}).value || '';
    if (circle.images.length === 0) { circle.status('请先选择图片'); return; }
    circle.call('shareImages', circle.json({content: content, groupUID: groupUid, imageUrls: circle.images}));
  },
  postText: function (discussUid) {
    var box = document.getElementById('commentText');
    var text = box ? box.value : '';
    if (!text) { circle.status('请输入评论内容'); return; }
    var xhr = new XMLHttpRequest();
    xhr.open('POST', '/api/comment');
    xhr.setRequestHeader('Content-Type', 'application/json');
    xhr.onload = function () { location.reload(); };
    xhr.send(circle.json({bizUid: discussUid, commentType: 1, comment: text}));
  }
};

// App 回调：选图完成，list = [{imageUrl (data:), imagePath}]
function previewImages(list) {
  circle.images = list || [];
  var box = document.getElementById('thumbs');
  if (box) {
    box.innerHTML = '';
    for (var i = 0; i < circle.images.length; i++) {
      var img = document.createElement('img');
      img.src = circle.images[i].imageUrl;
      box.appendChild(img);
    }
  }
  circle.status('已选择 ' + circle.images.length + ' 张图片');
}

// App 回调：图文发布成功
function onShareImageSuccess(groupUid) {
  circle.status('发布成功');
  setTimeout(function () { location.reload(); }, 500);
}

// App 回调：语音评论结束后显示文字评论框
function showTextCommentLayout(commentUid) {
  var box = document.getElementById('textComment');
  if (box) { box.style.display = 'block'; }
}

// App 回调：语音评论上传完成
function onUploadAudioFinish(commentUid) {
  circle.status('语音评论已发送');
  setTimeout(function () { location.reload(); }, 500);
}

// App 回调：uploadCircleImage / uploadCircleAudio / share 的结果
function onFinish(res) {
  var ok = res && res.data && res.data.result;
  circle.status((res && res.type ? res.type : '') + (ok ? ' 完成' : ' 失败'));
}
