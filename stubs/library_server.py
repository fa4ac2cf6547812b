#!/usr/bin/env python3
"""Stand-in for the library search server that src/main/assets/index5.html asks.

GET /search?q=&type=&year=&cc=&page=&size= answers, as JSON, the documents of catalogue.csv (beside
this file) whose titles hold every word of q, of that type (all: every type but vid, the videos),
year and country (blank: any), one page of size at a time: {"total": n, "results": [...]}.
Start: python3 stubs/library_server.py [port], port 8080 by default, on this machine only.
"""
import csv, json, os, sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlparse

CATALOGUE = os.path.join(os.path.dirname(os.path.abspath(__file__)), "catalogue.csv")


class Search(BaseHTTPRequestHandler):
    def do_GET(self):
        ask = {key: values[0].strip() for key, values in parse_qs(urlparse(self.path).query).items()}
        words = ask.get("q", "").lower().replace("+", " ").split()
        kind, year, cc = ask.get("type", "all"), ask.get("year", ""), ask.get("cc", "")
        page, size = int(ask.get("page", 1)), int(ask.get("size", 10))
        with open(CATALOGUE, newline="") as f:
            found = [doc for doc in csv.DictReader(f)
                     if all(word in doc["title"].lower() for word in words)
                     and (doc["type"] == kind or kind == "all" and doc["type"] != "vid")
                     and year in ("", doc["year"]) and cc in ("", doc["cc"])]
        body = json.dumps({"total": len(found), "results": found[(page - 1) * size:page * size]}).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Access-Control-Allow-Origin", "*")
        self.end_headers()
        self.wfile.write(body)


HTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8080), Search).serve_forever()
