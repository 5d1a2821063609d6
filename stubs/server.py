#!/usr/bin/env python3
"""Local stand-in for the remote services the app calls.

This is NOT any real service: it imitates, on 127.0.0.1, only the shapes the app needs from
the YouTube Data API v3, the Google OAuth 2 endpoints, youtube.com get_video_info, the
videohub hot list, the config host, the keyword collector and the MPD host. Every answer is
computed from the request and the small local catalog (catalog.json); config.json is re-read
on each request. Python 3 standard library only.

Listens on 127.0.0.1:80 (http) and 127.0.0.1:443 (https, cert.pem/key.pem beside this file)
and routes by the Host header. Both ports serve every host. Start it with stubs/start.
"""

import base64
import hashlib
import json
import os
import re
import secrets
import ssl
import struct
import sys
import threading
import time
import urllib.parse
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
CATALOG_PATH = os.path.join(HERE, "catalog.json")
CONFIG_PATH = os.path.join(HERE, "config.json")
DATA_DIR = os.path.join(HERE, "data")
KEYWORD_LOG = os.path.join(DATA_DIR, "keywords.log")
CERT = os.path.join(HERE, "cert.pem")
KEY = os.path.join(HERE, "key.pem")

IMG_BASE = "http://videohub.example/img/"
MPD_BASE = "http://mpd.example/dash/"
TOKEN_TTL = 3600
CODE_TTL = 600
DEFAULT_MAX_RESULTS = 5
HOT_PAGE_SIZE = 10


# ---------------------------------------------------------------------------------------------
# Catalog
# ---------------------------------------------------------------------------------------------

class Catalog:
    def __init__(self, path):
        with open(path, encoding="utf-8") as f:
            raw = json.load(f)
        self.channels = raw["channels"]
        self.videos = raw["videos"]
        self.channel_by_id = {c["id"]: c for c in self.channels}
        self.video_by_id = {v["id"]: v for v in self.videos}
        # catalog order of a channel's videos
        self.videos_of = {c["id"]: [v for v in self.videos if v["channelId"] == c["id"]]
                          for c in self.channels}

    def by_views(self, videos=None):
        return sorted(self.videos if videos is None else videos, key=lambda v: -v["viewCount"])

    @staticmethod
    def by_date(videos):
        return sorted(videos, key=lambda v: v["publishedAt"], reverse=True)


CAT = Catalog(CATALOG_PATH)


# ---------------------------------------------------------------------------------------------
# Small helpers
# ---------------------------------------------------------------------------------------------

class ApiError(Exception):
    def __init__(self, code, reason, message, headers=None):
        super().__init__(message)
        self.code, self.reason, self.message, self.headers = code, reason, message, headers or {}


STATUS_NAMES = {400: "INVALID_ARGUMENT", 401: "UNAUTHENTICATED", 403: "PERMISSION_DENIED",
                404: "NOT_FOUND", 405: "METHOD_NOT_ALLOWED", 500: "INTERNAL"}


def error_body(code, reason, message):
    return {"error": {"code": code, "message": message,
                      "errors": [{"domain": "global", "reason": reason, "message": message}],
                      "status": STATUS_NAMES.get(code, "UNKNOWN")}}


def img(key):
    return IMG_BASE + key + ".png"


def slug(text):
    return re.sub(r"[^A-Za-z0-9]+", "-", text).strip("-").lower() or "x"


def iso_duration(seconds):
    h, rem = divmod(int(seconds), 3600)
    m, s = divmod(rem, 60)
    out = "PT"
    if h:
        out += "%dH" % h
    if m:
        out += "%dM" % m
    if s or out == "PT":
        out += "%dS" % s
    return out


def display_duration(seconds):
    h, rem = divmod(int(seconds), 3600)
    m, s = divmod(rem, 60)
    return "%d:%02d:%02d" % (h, m, s) if h else "%02d:%02d" % (m, s)


def now_stamp(offset=0.0):
    t = time.time() + offset
    return time.strftime("%Y-%m-%dT%H:%M:%S", time.gmtime(t)) + ".%03dZ" % int((t % 1) * 1000)


def etag(*parts):
    return '"' + hashlib.md5(repr(parts).encode()).hexdigest() + '"'


# Page tokens look like YouTube's ("CAUQAA" = offset 5): base64url of the protobuf-ish bytes
# 0x08 <varint offset> 0x10 <0 next | 1 prev>, without padding.
def encode_page_token(offset, prev=False):
    b = bytearray([0x08])
    n = offset
    while True:
        byte = n & 0x7F
        n >>= 7
        if n:
            b.append(byte | 0x80)
        else:
            b.append(byte)
            break
    b += bytes([0x10, 1 if prev else 0])
    return base64.urlsafe_b64encode(bytes(b)).decode().rstrip("=")


def decode_page_token(token):
    try:
        b = base64.urlsafe_b64decode(token + "=" * (-len(token) % 4))
        if len(b) < 4 or b[0] != 0x08:
            raise ValueError
        offset, shift, i = 0, 0, 1
        while True:
            byte = b[i]
            offset |= (byte & 0x7F) << shift
            shift += 7
            i += 1
            if not byte & 0x80:
                break
        if b[i:] not in (b"\x10\x00", b"\x10\x01"):
            raise ValueError
        return offset
    except (ValueError, IndexError, TypeError):
        raise ApiError(400, "invalidPageToken", "The request specifies an invalid page token.")


def page_params(q):
    raw = q.get("maxResults")
    if raw is None or raw == "":
        size = DEFAULT_MAX_RESULTS
    else:
        try:
            size = int(raw)
        except ValueError:
            raise ApiError(400, "invalidParameter", "Invalid value for maxResults: %r" % raw)
        if size < 0 or size > 50:
            raise ApiError(400, "invalidParameter",
                           "maxResults must be between 0 and 50, got %d" % size)
    token = q.get("pageToken")
    offset = decode_page_token(token) if token else 0
    return offset, size


def paged(kind, items, q, extra=None):
    offset, size = page_params(q)
    chunk = items[offset:offset + size]
    body = {"kind": kind, "etag": etag(kind, offset, size, len(items))}
    if offset + size < len(items) and size > 0:
        body["nextPageToken"] = encode_page_token(offset + size)
    if offset > 0:
        body["prevPageToken"] = encode_page_token(max(0, offset - size), prev=True)
    if extra:
        body.update(extra)
    body["pageInfo"] = {"totalResults": len(items), "resultsPerPage": size}
    body["items"] = chunk
    return body


# ---------------------------------------------------------------------------------------------
# Resource shapes (YouTube Data API v3)
# ---------------------------------------------------------------------------------------------

THUMB_SIZES = (("default", 120, 90), ("medium", 320, 180), ("high", 480, 360),
               ("standard", 640, 480))
CHANNEL_THUMB_SIZES = (("default", 88, 88), ("medium", 240, 240), ("high", 800, 800))


def video_thumbs(vid):
    return {name: {"url": img("v_%s_%s" % (vid, name)), "width": w, "height": h}
            for name, w, h in THUMB_SIZES}


def channel_thumbs(cid):
    return {name: {"url": img("ch_%s_%s" % (cid, name)), "width": w, "height": h}
            for name, w, h in CHANNEL_THUMB_SIZES}


def video_snippet(v):
    return {"publishedAt": v["publishedAt"], "channelId": v["channelId"], "title": v["title"],
            "description": v["description"], "thumbnails": video_thumbs(v["id"]),
            "channelTitle": CAT.channel_by_id[v["channelId"]]["title"],
            "liveBroadcastContent": "none"}


def video_resource(v):
    snip = video_snippet(v)
    snip["categoryId"] = "10"
    return {"kind": "youtube#video", "etag": etag("video", v["id"]), "id": v["id"],
            "snippet": snip,
            "contentDetails": {"duration": iso_duration(v["duration"]), "dimension": "2d",
                               "definition": "hd", "caption": "false"},
            "statistics": {"viewCount": str(v["viewCount"]),
                           "commentCount": str(len(v["comments"]))}}


def search_result(v):
    return {"kind": "youtube#searchResult", "etag": etag("search", v["id"]),
            "id": {"kind": "youtube#video", "videoId": v["id"]}, "snippet": video_snippet(v)}


def channel_resource(c):
    return {"kind": "youtube#channel", "etag": etag("channel", c["id"]), "id": c["id"],
            "snippet": {"title": c["title"], "description": c["description"],
                        "thumbnails": channel_thumbs(c["id"])},
            "contentDetails": {"relatedPlaylists": {"uploads": "UU" + c["id"][2:]}},
            "statistics": {"videoCount": str(len(CAT.videos_of[c["id"]]))}}


def playlist_item(playlist_id, pos, v):
    item_id = base64.urlsafe_b64encode(("%s.%s" % (playlist_id, v["id"])).encode()).decode()
    snip = video_snippet(v)
    del snip["liveBroadcastContent"]
    snip.update({"playlistId": playlist_id, "position": pos,
                 "resourceId": {"kind": "youtube#video", "videoId": v["id"]}})
    return {"kind": "youtube#playlistItem", "etag": etag("pli", item_id), "id": item_id,
            "snippet": snip,
            "contentDetails": {"videoId": v["id"], "videoPublishedAt": v["publishedAt"]}}


def comment_thread(v, idx, c):
    cid = "Ugx%s%03d" % (v["id"][3:], idx)
    author_channel = "UCuser" + hashlib.md5(c["author"].encode()).hexdigest()[:18]
    top = {"kind": "youtube#comment", "etag": etag("comment", cid), "id": cid,
           "snippet": {"authorDisplayName": c["author"],
                       "authorProfileImageUrl": img("user_" + slug(c["author"])),
                       "authorChannelUrl": "http://www.youtube.com/channel/" + author_channel,
                       "authorChannelId": {"value": author_channel},
                       "videoId": v["id"], "textDisplay": c["text"], "textOriginal": c["text"],
                       "canRate": True, "viewerRating": "none", "likeCount": 0,
                       "publishedAt": c["updatedAt"], "updatedAt": c["updatedAt"]}}
    return {"kind": "youtube#commentThread", "etag": etag("thread", cid), "id": cid,
            "snippet": {"videoId": v["id"], "topLevelComment": top, "canReply": True,
                        "totalReplyCount": 0, "isPublic": True}}


# ---------------------------------------------------------------------------------------------
# Accounts, codes and tokens (memory only)
# ---------------------------------------------------------------------------------------------

class Auth:
    def __init__(self):
        self.lock = threading.Lock()
        self.codes = {}          # code -> expiry
        self.access = {}         # token -> (account id, expiry)
        self.refresh = {}        # token -> account id
        self.accounts = {}       # account id -> {"channelId":..., "subs": [...]}
        self.next_account = 1

    def new_code(self):
        code = "4_" + secrets.token_hex(16)
        with self.lock:
            self.codes[code] = time.time() + CODE_TTL
        return code

    def _new_access(self, account_id):
        token = "ya29." + secrets.token_urlsafe(32)
        self.access[token] = (account_id, time.time() + TOKEN_TTL)
        return token

    def exchange_code(self, code):
        with self.lock:
            expiry = self.codes.pop(code, None)
            if expiry is None or expiry < time.time():
                return None
            aid = self.next_account
            self.next_account += 1
            account = {"id": aid, "channelId": "UCacct%018d" % aid, "subs": []}
            self.accounts[aid] = account
            for i, ch in enumerate(CAT.channels[:3]):
                self._subscribe(account, ch["id"], now_stamp(i * 0.001))
            refresh = "1r_" + secrets.token_urlsafe(32)
            self.refresh[refresh] = aid
            return {"access_token": self._new_access(aid), "expires_in": TOKEN_TTL,
                    "refresh_token": refresh, "token_type": "Bearer"}

    def refresh_access(self, refresh):
        with self.lock:
            aid = self.refresh.get(refresh)
            if aid is None:
                return None
            return {"access_token": self._new_access(aid), "expires_in": TOKEN_TTL,
                    "token_type": "Bearer"}

    def account_for(self, header):
        if not header or not header.startswith("Bearer "):
            return None
        token = header[len("Bearer "):].strip()
        with self.lock:
            entry = self.access.get(token)
            if entry is None:
                return None
            aid, expiry = entry
            if expiry < time.time():
                del self.access[token]
                return None
            return self.accounts[aid]

    @staticmethod
    def _subscribe(account, channel_id, stamp):
        for sub in account["subs"]:
            if sub["channelId"] == channel_id:
                return sub
        sub = {"id": "sub_%d_%s" % (account["id"], secrets.token_hex(6)),
               "channelId": channel_id, "publishedAt": stamp}
        account["subs"].append(sub)
        return sub

    def subscribe(self, account, channel_id):
        with self.lock:
            return self._subscribe(account, channel_id, now_stamp())

    def subs(self, account):
        with self.lock:
            return list(account["subs"])


AUTH = Auth()


def subscription_resource(account, sub):
    c = CAT.channel_by_id[sub["channelId"]]
    return {"kind": "youtube#subscription", "etag": etag("sub", sub["id"]), "id": sub["id"],
            "snippet": {"publishedAt": sub["publishedAt"], "title": c["title"],
                        "description": c["description"],
                        "resourceId": {"kind": "youtube#channel", "channelId": c["id"]},
                        "channelId": account["channelId"],
                        "thumbnails": channel_thumbs(c["id"])},
            "contentDetails": {"totalItemCount": len(CAT.videos_of[c["id"]]),
                               "newItemCount": 0, "activityType": "all"}}


# ---------------------------------------------------------------------------------------------
# Images
# ---------------------------------------------------------------------------------------------

def png_bytes(key):
    digest = hashlib.md5(key.encode()).digest()
    rgb = digest[:3]
    w, h = (32, 32) if key.startswith(("ch_", "user_")) else (64, 36)

    def chunk(tag, data):
        return (struct.pack(">I", len(data)) + tag + data +
                struct.pack(">I", zlib.crc32(tag + data) & 0xFFFFFFFF))

    raw = (b"\x00" + rgb * w) * h
    return (b"\x89PNG\r\n\x1a\n" +
            chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0)) +
            chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""))


# ---------------------------------------------------------------------------------------------
# MPD
# ---------------------------------------------------------------------------------------------

VIDEO_REPS = ((1, 360, 640, 360, "avc1.4d401e", 700000),
              (2, 720, 1280, 720, "avc1.4d401f", 2200000))
AUDIO_REPS = ((3, "mp4a.40.2", 128000),)


def mpd_xml(v):
    dur = iso_duration(v["duration"])
    base = "http://mpd.example/media/%s/" % v["id"]
    lines = ['<?xml version="1.0" encoding="UTF-8"?>',
             '<MPD xmlns="urn:mpeg:dash:schema:mpd:2011" type="static" '
             'mediaPresentationDuration="%s" minBufferTime="PT1.5S" '
             'profiles="urn:mpeg:dash:profile:isoff-on-demand:2011">' % dur,
             '  <Period duration="%s">' % dur,
             '    <AdaptationSet mimeType="video/mp4" subsegmentAlignment="true" '
             'startWithSAP="1">']
    for rid, label, w, h, codecs, bw in VIDEO_REPS:
        lines += ['      <Representation id="%d" bandwidth="%d" width="%d" height="%d" '
                  'codecs="%s" frameRate="30">' % (rid, bw, w, h, codecs),
                  '        <BaseURL>%svideo_%dp.mp4</BaseURL>' % (base, label),
                  '        <SegmentBase indexRange="%d-%d"><Initialization range="0-%d"/>'
                  '</SegmentBase>' % (700 + rid, 1400 + v["duration"] % 500 + rid, 699 + rid),
                  '      </Representation>']
    lines += ['    </AdaptationSet>',
              '    <AdaptationSet mimeType="audio/mp4" lang="en" subsegmentAlignment="true">']
    for rid, codecs, bw in AUDIO_REPS:
        lines += ['      <Representation id="%d" bandwidth="%d" codecs="%s" '
                  'audioSamplingRate="44100">' % (rid, bw, codecs),
                  '        <AudioChannelConfiguration schemeIdUri="urn:mpeg:dash:23003:3:'
                  'audio_channel_configuration:2011" value="2"/>',
                  '        <BaseURL>%saudio_%dk.mp4</BaseURL>' % (base, bw // 1000),
                  '        <SegmentBase indexRange="600-%d"><Initialization range="0-599"/>'
                  '</SegmentBase>' % (900 + v["duration"] % 300),
                  '      </Representation>']
    lines += ['    </AdaptationSet>', '  </Period>', '</MPD>', '']
    return "\n".join(lines)


# ---------------------------------------------------------------------------------------------
# Handlers per host. Each returns (status, content_type, body_bytes, extra_headers).
# ---------------------------------------------------------------------------------------------

def jresp(obj, status=200, headers=None):
    return status, "application/json; charset=UTF-8", \
        json.dumps(obj, ensure_ascii=False).encode("utf-8"), headers or {}


def tresp(text, status=200, ctype="text/plain; charset=utf-8", headers=None):
    return status, ctype, text.encode("utf-8"), headers or {}


def not_found(what="Not Found"):
    raise ApiError(404, "notFound", what)


def youtube_api(req, name):
    q = req.query
    if name == "videos":
        if req.method != "GET":
            raise ApiError(405, "methodNotAllowed", "Use GET.")
        if q.get("id") is not None:
            ids = [i for i in q["id"].split(",") if i]
            items = [video_resource(CAT.video_by_id[i]) for i in ids if i in CAT.video_by_id]
            return jresp({"kind": "youtube#videoListResponse", "etag": etag("videos", ids),
                          "pageInfo": {"totalResults": len(items),
                                       "resultsPerPage": len(items)},
                          "items": items})
        if q.get("chart") == "mostPopular":
            return jresp(paged("youtube#videoListResponse",
                               [video_resource(v) for v in CAT.by_views()], q))
        raise ApiError(400, "missingRequiredParameter",
                       "No filter selected. Expected one of: id, chart.")

    if name == "search":
        if req.method != "GET":
            raise ApiError(405, "methodNotAllowed", "Use GET.")
        related = q.get("relatedToVideoId")
        if related:
            if q.get("type") != "video":
                raise ApiError(400, "invalidSearchFilter",
                               "relatedToVideoId requires type=video.")
            base = CAT.video_by_id.get(related)
            if base is None:
                raise ApiError(404, "videoNotFound", "Video not found: %s" % related)
            others = [v for v in CAT.videos if v["id"] != related]
            same = [v for v in others if v["channelId"] == base["channelId"]]
            rest = [v for v in others if v["channelId"] != base["channelId"]]
            found = CAT.by_views(same) + CAT.by_views(rest)
        else:
            found = list(CAT.videos)
            term = (q.get("q") or "").strip().lower()
            if term:
                found = [v for v in found
                         if term in v["title"].lower() or term in v["description"].lower()]
            channel = q.get("channelId")
            if channel:
                found = [v for v in found if v["channelId"] == channel]
            order = q.get("order") or "relevance"
            if order == "date":
                found = CAT.by_date(found)
            elif order in ("relevance", "viewCount", "rating"):
                found = CAT.by_views(found)
            else:
                raise ApiError(400, "invalidParameter", "Invalid value for order: %r" % order)
        return jresp(paged("youtube#searchListResponse", [search_result(v) for v in found], q,
                           {"regionCode": "US"}))

    if name == "commentThreads":
        if req.method != "GET":
            raise ApiError(405, "methodNotAllowed", "Use GET.")
        vid = q.get("videoId")
        if not vid:
            raise ApiError(400, "missingRequiredParameter", "No filter selected: videoId.")
        v = CAT.video_by_id.get(vid)
        if v is None:
            raise ApiError(404, "videoNotFound", "Video not found: %s" % vid)
        return jresp(paged("youtube#commentThreadListResponse",
                           [comment_thread(v, i, c) for i, c in enumerate(v["comments"])], q))

    if name == "channels":
        if req.method != "GET":
            raise ApiError(405, "methodNotAllowed", "Use GET.")
        if q.get("id") is None:
            raise ApiError(400, "missingRequiredParameter", "No filter selected: id.")
        ids = [i for i in q["id"].split(",") if i]
        items = [channel_resource(CAT.channel_by_id[i]) for i in ids if i in CAT.channel_by_id]
        return jresp({"kind": "youtube#channelListResponse", "etag": etag("channels", ids),
                      "pageInfo": {"totalResults": len(items), "resultsPerPage": len(items)},
                      "items": items})

    if name == "playlistItems":
        if req.method != "GET":
            raise ApiError(405, "methodNotAllowed", "Use GET.")
        pid = q.get("playlistId")
        if not pid:
            raise ApiError(400, "missingRequiredParameter", "No filter selected: playlistId.")
        cid = "UC" + pid[2:] if pid.startswith("UU") else None
        if cid not in CAT.channel_by_id:
            raise ApiError(404, "playlistNotFound", "Playlist not found: %s" % pid)
        vids = CAT.by_date(CAT.videos_of[cid])
        return jresp(paged("youtube#playlistItemListResponse",
                           [playlist_item(pid, i, v) for i, v in enumerate(vids)], q))

    if name == "subscriptions":
        account = AUTH.account_for(req.headers.get("Authorization"))
        if account is None:
            raise ApiError(401, "authError", "Request had invalid authentication credentials.",
                           {"WWW-Authenticate": 'Bearer realm="stubs", error="invalid_token"'})
        if req.method == "GET":
            if q.get("mine") != "true":
                raise ApiError(400, "missingRequiredParameter",
                               "No filter selected. Only mine=true is supported here.")
            return jresp(paged("youtube#subscriptionListResponse",
                               [subscription_resource(account, s) for s in AUTH.subs(account)],
                               q))
        if req.method == "POST":
            try:
                body = json.loads(req.body.decode("utf-8") or "null")
            except (ValueError, UnicodeDecodeError):
                raise ApiError(400, "parseError", "Request body is not valid JSON.")
            channel = None
            if isinstance(body, dict):
                snip = body.get("snippet")
                if isinstance(snip, dict) and isinstance(snip.get("resourceId"), dict):
                    channel = snip["resourceId"].get("channelId")
                if not channel:
                    channel = body.get("id")
            if not isinstance(channel, str) or not channel:
                raise ApiError(400, "subscriptionWithoutChannel",
                               "snippet.resourceId.channelId is required.")
            if channel not in CAT.channel_by_id:
                raise ApiError(400, "publisherNotFound", "Channel not found: %s" % channel)
            sub = AUTH.subscribe(account, channel)
            return jresp(subscription_resource(account, sub))
        raise ApiError(405, "methodNotAllowed", "Method not allowed.")

    not_found("Unknown API: %s" % name)


def googleapis(req):
    if req.path.startswith("/youtube/v3/"):
        return youtube_api(req, req.path[len("/youtube/v3/"):].strip("/"))
    if req.path.rstrip("/") in ("/oauth2/v4/token", "/oauth2/v3/token", "/token"):
        if req.method != "POST":
            raise ApiError(405, "methodNotAllowed", "Use POST.")
        form = req.form()
        grant = form.get("grant_type")
        result = None
        if grant == "authorization_code" and form.get("code"):
            result = AUTH.exchange_code(form["code"])
        elif grant == "refresh_token" and form.get("refresh_token"):
            result = AUTH.refresh_access(form["refresh_token"])
        if result is None:
            return jresp({"error": "invalid_grant", "error_description": "Bad Request"}, 400)
        return jresp(result, headers={"Cache-Control": "no-store"})
    not_found()


def accounts(req):
    if req.path.rstrip("/") in ("/o/oauth2/auth", "/o/oauth2/v2/auth"):
        q = req.query
        redirect = q.get("redirect_uri")
        if not redirect or q.get("response_type") != "code":
            return tresp("<html><body><h1>400. Bad request</h1><p>Missing redirect_uri or "
                         "response_type is not code.</p></body></html>", 400,
                         "text/html; charset=utf-8")
        params = [("code", AUTH.new_code())]
        if q.get("state") is not None:
            params.append(("state", q["state"]))
        frag = ""
        if "#" in redirect:
            redirect, frag = redirect.split("#", 1)
            frag = "#" + frag
        sep = "&" if "?" in redirect else "?"
        if redirect.endswith(("?", "&")):
            sep = ""
        location = (redirect + sep + urllib.parse.urlencode(params, quote_via=urllib.parse.quote)
                    + frag)
        return 302, "text/html; charset=utf-8", b"", {"Location": location}
    not_found()


def videohub(req):
    m = re.fullmatch(r"/img/([A-Za-z0-9_.\-]+)\.png", req.path)
    if m:
        return 200, "image/png", png_bytes(m.group(1)), {"Cache-Control": "max-age=86400"}
    m = re.fullmatch(r"/videos/hotList/([^/]+)/?", req.path)
    if m:
        if not re.fullmatch(r"[0-9]{1,6}", m.group(1)) or int(m.group(1)) < 1:
            not_found("Bad page: %s" % m.group(1))
        page = int(m.group(1))
        chunk = CAT.by_views()[(page - 1) * HOT_PAGE_SIZE:page * HOT_PAGE_SIZE]
        return jresp([{"youtube_id": v["id"], "title": v["title"],
                       "thumbnial_url": img("v_%s_high" % v["id"]),
                       "duration": display_duration(v["duration"]),
                       "view_count": str(v["viewCount"]),
                       "publish_at": v["publishedAt"][:19],
                       "channel_title": CAT.channel_by_id[v["channelId"]]["title"],
                       "channel_id": v["channelId"], "description": v["description"]}
                      for v in chunk])
    not_found()


def config_host(req):
    if req.path.rstrip("/") == "/config/adList":
        with open(CONFIG_PATH, encoding="utf-8") as f:
            try:
                data = json.load(f)
            except ValueError:
                raise ApiError(500, "internalError", "config.json is not valid JSON.")
        return jresp(data)
    not_found()


KEYWORD_LOCK = threading.Lock()


def collector(req):
    if req.path.rstrip("/") == "/recordKeyword":
        if req.method != "POST":
            raise ApiError(405, "methodNotAllowed", "Use POST.")
        fields = urllib.parse.parse_qs(req.body.decode("utf-8", "replace"),
                                       keep_blank_values=True)
        values = fields.get("keywordData")
        if not values or values[0] == "":
            return tresp("missing keywordData", 400)
        record = values[0].replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n")
        with KEYWORD_LOCK:
            os.makedirs(DATA_DIR, exist_ok=True)
            with open(KEYWORD_LOG, "a", encoding="utf-8") as f:
                f.write(record + "\n")
        return tresp("ok")
    not_found()


def youtube_site(req):
    q = req.query
    if req.path == "/get_video_info":
        vid = q.get("video_id")
        v = CAT.video_by_id.get(vid) if vid else None
        if v is None:
            reason = ("Invalid parameters." if not vid else
                      "This video is unavailable.")
            code = "2" if not vid else "150"
            return tresp("status=fail&errorcode=%s&reason=%s"
                         % (code, urllib.parse.quote_plus(reason)))
        pairs = [("status", "ok"), ("video_id", v["id"]), ("title", v["title"]),
                 ("author", CAT.channel_by_id[v["channelId"]]["title"]),
                 ("length_seconds", str(v["duration"])),
                 ("view_count", str(v["viewCount"])),
                 ("thumbnail_url", img("v_%s_default" % v["id"]))]
        text = "&".join("%s=%s" % (k, urllib.parse.quote(val, safe="")) for k, val in pairs)
        text += "&dashmpd=" + urllib.parse.quote(MPD_BASE + v["id"] + ".mpd", safe="")
        return tresp(text)
    not_found()


def mpd_host(req):
    m = (re.fullmatch(r"/dash/([A-Za-z0-9_\-]+)\.mpd", req.path) or
         re.fullmatch(r"/getMPD/([A-Za-z0-9_\-]+)/?", req.path))
    if m:
        v = CAT.video_by_id.get(m.group(1))
        if v is None:
            not_found("Video not found: %s" % m.group(1))
        return tresp(mpd_xml(v), ctype="application/dash+xml")
    not_found()


ROUTES = {
    "www.googleapis.com": googleapis,
    "accounts.google.com": accounts,
    "videohub.example": videohub,
    "config-host.example": config_host,
    "collector.example": collector,
    "www.youtube.com": youtube_site,
    "mpd.example": mpd_host,
}


# ---------------------------------------------------------------------------------------------
# HTTP plumbing
# ---------------------------------------------------------------------------------------------

class Request:
    def __init__(self, handler, method, body):
        parts = urllib.parse.urlsplit(handler.path)
        self.method = method
        self.path = parts.path or "/"
        self.query = {k: v[0] for k, v in
                      urllib.parse.parse_qs(parts.query, keep_blank_values=True).items()}
        self.headers = handler.headers
        self.body = body

    def form(self):
        ctype = (self.headers.get("Content-Type") or "").lower()
        text = self.body.decode("utf-8", "replace")
        if ctype.startswith("application/json"):
            try:
                data = json.loads(text)
                return {k: str(v) for k, v in data.items()} if isinstance(data, dict) else {}
            except ValueError:
                return {}
        return {k: v[0] for k, v in urllib.parse.parse_qs(text, keep_blank_values=True).items()}


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    server_version = "StandInServer/1.0"
    timeout = 60

    def _dispatch(self, method):
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length) if length > 0 else b""
        host = (self.headers.get("Host") or "").strip().lower()
        if host.startswith("["):
            host = host.split("]")[0] + "]"
        else:
            host = host.split(":")[0]
        self.log_host = host
        req = Request(self, "GET" if method == "HEAD" else method, body)
        try:
            route = ROUTES.get(host)
            if route is None:
                raise ApiError(404, "unknownHost", "No stand-in for host %r." % host)
            status, ctype, data, extra = route(req)
        except ApiError as e:
            status, ctype, data, extra = jresp(error_body(e.code, e.reason, e.message), e.code,
                                               e.headers)
        except Exception as e:  # keep serving whatever happens
            self.log_error("internal error: %r", e)
            status, ctype, data, extra = jresp(error_body(500, "internalError", repr(e)), 500)
        self.send_response(status)
        if status != 204:
            self.send_header("Content-Type", ctype)
            self.send_header("Content-Length", str(len(data)))
        for k, val in extra.items():
            self.send_header(k, val)
        self.end_headers()
        if method != "HEAD" and status != 204:
            self.wfile.write(data)

    def do_GET(self):
        self._dispatch("GET")

    def do_HEAD(self):
        self._dispatch("HEAD")

    def do_POST(self):
        self._dispatch("POST")

    def log_message(self, fmt, *args):
        sys.stderr.write("%s [%s] %s %s\n" % (self.log_date_time_string(),
                                               getattr(self, "log_host", "-"),
                                               self.server.scheme, fmt % args))
        sys.stderr.flush()


class Server(ThreadingHTTPServer):
    daemon_threads = True
    allow_reuse_address = True
    scheme = "http"


class TLSServer(Server):
    """TLS handshake happens in the per-connection thread, so a slow client blocks no one."""
    scheme = "https"

    def __init__(self, addr, handler, context):
        super().__init__(addr, handler)
        self.context = context

    def finish_request(self, request, client_address):
        request.settimeout(30)
        try:
            tls = self.context.wrap_socket(request, server_side=True)
        except (ssl.SSLError, OSError) as e:
            sys.stderr.write("tls handshake from %s failed: %s\n" % (client_address[0], e))
            return
        try:
            super().finish_request(tls, client_address)
        finally:
            try:
                tls.close()
            except OSError:
                pass

    def handle_error(self, request, client_address):
        exc = sys.exc_info()[1]
        if isinstance(exc, (ssl.SSLError, ConnectionError, TimeoutError)):
            return
        super().handle_error(request, client_address)


def main():
    http_port, https_port = 80, 443
    if not (os.path.exists(CERT) and os.path.exists(KEY)):
        sys.exit("missing %s / %s: run stubs/start" % (CERT, KEY))
    ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    ctx.load_cert_chain(CERT, KEY)
    try:
        plain = Server(("127.0.0.1", http_port), Handler)
        secure = TLSServer(("127.0.0.1", https_port), Handler, ctx)
    except OSError as e:
        sys.exit("cannot bind: %s" % e)
    threading.Thread(target=secure.serve_forever, daemon=True).start()
    sys.stderr.write("stand-in server: http 127.0.0.1:%d, https 127.0.0.1:%d, pid %d\n"
                     % (http_port, https_port, os.getpid()))
    sys.stderr.flush()
    try:
        plain.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
