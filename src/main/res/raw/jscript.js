// Page scripts for /browse and the /upload frame. The requests follow WebRequestHandler's parsing.

function browse(path) {
    window.location.href = '/browse?path=' + encodeURIComponent(path) + '&sfield=' + (currSmethod || 'n') + '&sorder=' + currSorder + '&thumbs=' + currThumbs;
}

function sortTable(field, order) {
    window.location.href = '/browse?path=' + currPathEnc + '&sfield=' + field + '&sorder=' + order + '&thumbs=' + currThumbs;
}

function setThumbs(thumbs) {
    currThumbs = thumbs;
    browse(currPath);
}

function toggle() {
    var checked = $('#toggle').prop('checked');
    $('input[id^=toggle]').prop('checked', checked);
}

// The ticked rows: names come URL-encoded with '+' for spaces, types are 'd' or 'f'.
function selectedEntries() {
    var entries = [];
    for (var i = 0; $('#toggle' + i).length > 0; i++) {
        if ($('#toggle' + i).prop('checked')) {
            entries.push({
                name: decodeURIComponent($('#fname' + i).val().replace(/\+/g, ' ')),
                type: $('#ftype' + i).val(),
                index: i
            });
        }
    }
    return entries;
}

function folderName() {
    var parts = currPath.split('/');
    var name = parts[parts.length - 1];
    return name.length > 0 ? name : 'files';
}

function downloadSelected() {
    var entries = selectedEntries();
    if (entries.length == 0) {
        alert('Please select the files or folders to download.');
        return;
    }
    var name = (entries.length == 1 ? entries[0].name : folderName()) + '.zip';
    var files;
    var abs = '';
    if (fromSearch) {
        files = $.map(entries, function (e) { return absPaths[e.index]; }).join('s//s');
        abs = '&abs=y';
    } else {
        files = $.map(entries, function (e) { return e.name; }).join('s/s');
    }
    window.location.href = '/download?path=' + currPathEnc + '&files=' + encodeURIComponent(files) + '&name=' + encodeURIComponent(name) + abs;
}

function deleteSelected() {
    var entries = selectedEntries();
    if (entries.length == 0) {
        alert('Please select the files or folders to delete.');
        return;
    }
    if (!confirm('Delete ' + entries.length + ' selected item(s)? Folders are deleted with all their content.')) {
        return;
    }
    var files = $.map(entries, function (e) { return e.name; }).join('s/s');
    $.get('/delete?path=' + currPathEnc + '&files=' + encodeURIComponent(files), function () {
        window.location.reload();
    });
}

function statusOf(xml) {
    return $(xml).find('status').text();
}

function renameSelected() {
    var entries = selectedEntries();
    if (entries.length != 1) {
        alert('Please select one file or folder to rename.');
        return;
    }
    var newName = prompt('New name', entries[0].name);
    if (!newName || newName == entries[0].name) {
        return;
    }
    $.get('/rename?path=' + currPathEnc + '&file=' + encodeURIComponent(entries[0].name) + '&nfile=' + encodeURIComponent(newName), function (xml) {
        if (statusOf(xml) == 'N') {
            window.location.reload();
        } else {
            alert('Could not rename to "' + newName + '": the name is taken or the file cannot be renamed.');
        }
    });
}

function newFolder() {
    var name = prompt('Folder name', '');
    if (!name) {
        return;
    }
    $.get('/checkfolder?path=' + currPathEnc + '&file=' + encodeURIComponent(name), function (xml) {
        if (statusOf(xml) == 'N') {
            window.location.reload();
        } else {
            alert('"' + name + '" already exists.');
        }
    });
}

function showUpload() {
    $('#uploadbox').show();
}

function hideUpload() {
    $('#uploadbox').hide();
}

function showPremiumPopup() {
    $('#premium').show();
}

function hideControlsFromSearch() {
    $(function () { $('.nosearch').hide(); });
}

// Upload frame: asks /checkfile before an overwrite, posts the form, then follows /upstatus.
var uploadChecked = false;

function startUpload() {
    var file = $('#file').val();
    if (!file) {
        alert('Please choose a file to upload.');
        return false;
    }
    if (uploadChecked) {
        return true;
    }
    var name = file.replace(/^.*[\\\/]/, '');
    var path = parent.currPath;
    $('#identifier').val('u' + new Date().getTime());
    $('#path').val(path);
    if ($('#extract').prop('checked')) {
        $('#zip').val('z');
        $('#overwrite').val('y');
        submitUpload();
        return false;
    }
    $.get('/checkfile?path=' + encodeURIComponent(path) + '&file=' + encodeURIComponent(name), function (xml) {
        if (statusOf(xml) == 'Y') {
            $('#overwrite').val(confirm('"' + name + '" already exists. Overwrite it?') ? 'y' : 'n');
        }
        submitUpload();
    });
    return false;
}

function submitUpload() {
    uploadChecked = true;
    $('#uploadform').submit();
    parent.followUpload($('#identifier').val());
}

// Runs in the /browse page, which stays while the frame posts.
function followUpload(identifier) {
    $.get('/upstatus?i=' + identifier, function (xml) {
        var status = statusOf(xml);
        var progress = $(xml).find('uploaded').text() + ' of ' + $(xml).find('total').text() + ' KB';
        if (status == 'F') {
            $('#progress').text('Upload complete: ' + progress);
            parent.location.reload();
        } else if (status == 'X') {
            $('#progress').text('The file already exists and was not overwritten.');
        } else if (status == 'E' || status == 'XE') {
            $('#progress').text('The upload failed.');
        } else {
            $('#progress').text((status == 'EX' ? 'Extracting: ' : 'Uploading: ') + progress);
            setTimeout(function () { followUpload(identifier); }, 500);
        }
    });
}
