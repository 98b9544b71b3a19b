#!/usr/bin/env python3
"""Stand-in for the app's web API, which can't be had here: serves the API that the app reads from
data.json beside it, and the image files under images/. Standard library only. Usage: server.py PORT"""
import json
import os
import re
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
PAGE_SIZE = 5
with open(os.path.join(HERE, "data.json")) as f:
    DATA = json.load(f)
BY_ID = {kind: {r["id"]: r for r in DATA[kind]} for kind in ("developers", "types", "categories", "mobiles")}


def named(kind, id, *fields):
    record = BY_ID[kind][id]
    return {field: record[field] for field in ("id", "name") + fields}


def application(record):
    joined = {key: named(kind, record[key + "_id"])
              for key, kind in (("developer", "developers"), ("category", "categories"), ("type", "types"), ("mobile", "mobiles"))}
    return {**{k: v for k, v in record.items() if not k.endswith("_id")}, **joined}


def applications(where=lambda record: True):
    """The applications, latest first."""
    return [application(r) for r in sorted(DATA["applications"], key=lambda r: -r["id"]) if where(r)]


def records(path):
    """The records that an API path lists, or None where it names nothing."""
    if path == "/api/applications":
        return applications()
    if path in ("/api/categories", "/api/mobiles"):
        return [named(path[5:], r["id"], "image_url") for r in DATA[path[5:]]]
    if path == "/api/invites":
        return [{**{k: v for k, v in r.items() if k != "mobile_id"},
                 "mobile": named("mobiles", r["mobile_id"], "invite_base_url")} for r in DATA["invites"]]
    match = re.fullmatch(r"/api/(categories|mobiles)/(\d+)/applications", path)
    if match and int(match.group(2)) in BY_ID[match.group(1)]:
        key = "category_id" if match.group(1) == "categories" else "mobile_id"
        return applications(lambda record: record[key] == int(match.group(2)))
    return None


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        match = re.fullmatch(r"/uploads/images/(application|category|mobile)/([\w.-]+)", url.path)
        if match:
            file = os.path.join(HERE, "images", match.group(1), match.group(2))
            if os.path.isfile(file):
                with open(file, "rb") as f:
                    return self.reply(200, f.read(), "image/png")
            return self.reply(404, b"", "image/png")
        found = records(url.path)
        if found is None:
            return self.reply(404, json.dumps({"error": "not found"}).encode(), "application/json")
        page = parse_qs(url.query).get("page")
        if page:
            start = (max(int(page[0]), 1) - 1) * PAGE_SIZE
            found = found[start:start + PAGE_SIZE]
        self.reply(200, json.dumps({"data": found}).encode(), "application/json")

    def reply(self, status, body, content_type):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
