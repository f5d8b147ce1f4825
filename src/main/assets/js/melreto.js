// The reader page: the library from /loadLibrary, pages from /readEhBooks, images from /ehBookImage,
// and book removal through /deleteContent and the bridge's deleteEHBook.
var MelreToApp = window.MelreToApp || {};
(function () {
  var book = null, chapterNo = 1, pageNo = 1;
  var $ = function (id) { return document.getElementById(id); };
  var getJson = function (url, done) {
    var xhr = new XMLHttpRequest();
    xhr.onload = function () { done(JSON.parse(xhr.responseText)); };
    xhr.open("GET", url);
    xhr.send();
  };
  var showLibrary = function () {
    getJson("/loadLibrary", function (books) {
      var list = $("library");
      list.innerHTML = "";
      books.forEach(function (entry) {
        var item = document.createElement("li");
        item.textContent = entry.title;
        item.onclick = function () { book = entry; chapterNo = 1; pageNo = 1; showPage("Load Module"); };
        list.appendChild(item);
      });
    });
  };
  var showPage = function (instruction) {
    var url = "/readEhBooks?ehBookPath=" + encodeURIComponent(book.ehBookPath) + "&chapterNo=" + chapterNo +
        "&pageNo=" + pageNo + "&voiceName=default&speed=1&pageInstruction=" + encodeURIComponent(instruction);
    getJson(url, function (page) {
      if (page.error) { pageNo = Math.max(1, pageNo - 1); return; }
      $("reader").hidden = false;
      $("bookTitle").textContent = book.title;
      $("pageText").textContent = page.text || "";
      $("pageLabel").textContent = chapterNo + " / " + pageNo;
      var image = $("pageImage");
      image.hidden = !page.image;
      if (page.image) {
        image.src = "/ehBookImage?ehBookPath=" + encodeURIComponent(book.ehBookPath) + "&imagePath=" + encodeURIComponent(page.image);
      }
    });
  };
  $("nextPage").onclick = function () { pageNo++; showPage("Page Turned"); };
  $("previousPage").onclick = function () { if (pageNo > 1) { pageNo--; showPage("Page Turned"); } };
  $("deleteButton").onclick = function () {
    getJson("/deleteContent", function (data) {
      var view = $("deleteView");
      view.innerHTML = data.htmlContent;
      view.hidden = false;
      JSON.parse(data.jsonData).forEach(function (entry) {
        var item = document.createElement("li");
        item.innerHTML = "<label><input type='checkbox' value=''> </label>";
        item.querySelector("input").value = entry.name;
        item.querySelector("label").appendChild(document.createTextNode(entry.title));
        $("deleteList").appendChild(item);
      });
      $("deleteCancel").onclick = function () { view.hidden = true; };
      $("deleteSelected").onclick = function () {
        var names = [];
        view.querySelectorAll("input:checked").forEach(function (box) { names.push(box.value); });
        if (names.length) { MelreToAndroid.deleteEHBook(names); }
      };
    });
  };
  MelreToApp.ehBookDeleted = function (name) {
    $("deleteView").hidden = true;
    showLibrary();
  };
  MelreToApp.checkScreenMirroring = function () {};
  showLibrary();
})();
