#!/usr/bin/env python3
"""Replacement for the app's backend, which can't be had here (Python 3 standard library only).

One server answers for every host the app names (stubs/hosts points them at 127.0.0.1): http on
port 80 and, for the https URLs, TLS on port 443 with stubs/cert.pem (trusted through
stubs/truststore.p12). It starts from the seed data in stubs/data.json and serves the images in
stubs/images; what the app sends is kept in memory for the server's run.

Stand-ins, not real services:
- returnduration.php is the subscription server: it always answers unpaid (duration 0, trial 0).
- returnads.php and returnbannerads.php serve the seed ads whatever the filters.
- the SMS gateway (bulkpush.mytoday.com) prints "SMS to <To>: <Text>" here, as the phone would
  show it, and answers OK.

Usage: python3 stubs/server.py [http port] [https port]
"""
import json
import os
import ssl
import sys
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
IMAGE_FOLDERS = {'postphoto', 'menuphoto', 'magazine', 'directoryphoto', 'userphoto',
                 'advertisement1', 'advertisement2'}
QUALIFICATIONS = [('10th', 'tenth'), ('12th', 'twelveth'), ('graduate', 'graduate'), ('pg', 'pg'),
                  ('doctral', 'doctral')]

with open(os.path.join(HERE, 'data.json')) as f:
    DATA = json.load(f)
posts = DATA['posts']
directory = DATA['directory']
persons = {}
comments = []
user_views = []
ad_views = {}
lock = threading.Lock()


class NotFound(Exception):
    pass


def newest_first(items):
    return sorted(items, key=lambda p: p['id'], reverse=True)


def in_place(item, city, state):
    return item['city'] in (city, 'all') and item['state'] in (state, 'all')


def has_text(item, text, keys):
    return any(text.lower() in item[k].lower() for k in keys)


def checkmobile(q, body):
    person = persons.get(body.get('mobile'))
    if person is None:
        raise NotFound('no person with that mobile')
    return person


def insertperson(q, body):
    person = {k: body.get(k, '') for k in ('name', 'state', 'city', 'mobile', 'email', 'category',
                                           'other')}
    for out, sent in QUALIFICATIONS:
        person[out] = 'yes' if body.get(sent) == 'yes' else 'no'
    persons[person['mobile']] = person
    return {'scalar': 'Registration complete'}


def returnduration(q, body):
    # stand-in for the subscription server: always unpaid
    s = DATA['subscription']
    return {'data': [0, 0, s['msg'], s['help'], s['addtime'], s['banneraddtime']]}


def latest(q, body):
    return newest_first(p for p in posts if p['city'] in (q['city'], 'all'))


def searchpost(q, body):
    return newest_first(p for p in posts if has_text(p, q['search'], ('title', 'message')))


def returnpost(q, body):
    return newest_first(p for p in posts
                        if p['category'] == q['category'] and in_place(p, q['city'], q['state']))


def returnnewpost(q, body):
    return newest_first(p for p in posts if p['id'] > int(q['old']))


def returnmaxid(q, body):
    return {'scalar': str(max(p['id'] for p in posts))}


def updateview(q, body):
    table, id = q['table'], int(q['id'])
    if table == 'post':
        for p in posts:
            if p['id'] == id:
                p['view'] += 1
    else:
        ad_views[(table, id)] = ad_views.get((table, id), 0) + 1
    return {}


def insertuserview(q, body):
    user_views.append({'category': body.get('category'), 'mobile': body.get('mobile')})
    return {}


def getmenu(q, body):
    return DATA['menu']


def magazine_months(q):
    return DATA['magazine'].get(q['year'], [])


def returnmagazinefront(q, body):
    return [{'month': m['month'], 'name': m['name']} for m in magazine_months(q)]


def returnmagazine(q, body):
    return [{'name': page} for m in magazine_months(q) if m['month'] == q['month']
            for page in m['pages']]


def returndirectory(q, body):
    return [e for e in directory if e['city'] in (q['city'], 'all')]


def searchdirectory(q, body):
    return [e for e in directory
            if has_text(e, q['search'], ('name', 'entityname', 'about'))
            and q['state'] in ('empty', e['state']) and q['city'] in ('empty', e['city'])]


def selfdirectory(q, body):
    for e in directory:
        if e['mobile'] == body.get('mobile'):
            return e
    raise NotFound('no directory entry for that mobile')


def insertdirectory(q, body):
    entry = {k: body.get(k, '') for k in ('name', 'entityname', 'address', 'phone', 'mobile',
                                          'category', 'email', 'website', 'about', 'city', 'state',
                                          'image')}
    directory[:] = [e for e in directory if e['mobile'] != entry['mobile']] + [entry]
    return {'scalar': 'Directory entry saved'}


def returnCategory(q, body):
    return DATA['categories']


def insertcomment(q, body):
    comments.append({'mobile': body.get('mobile', ''), 'message': body.get('message', ''),
                     'time': time.strftime('%Y-%m-%d %H:%M:%S+0000', time.gmtime())})
    return {}


def returncomment(q, body):
    return comments[::-1]


def returnads(q, body):
    return DATA['ads']


def returnbannerads(q, body):
    return DATA['bannerads']


def SingleMsgApi(q, body):
    # the phone's stand-in: the message shows here
    print('SMS to %s: %s' % (q.get('To', ''), q.get('Text', '')), flush=True)
    return 'OK'


ROUTES = {fn.__name__: fn for fn in (
    checkmobile, insertperson, returnduration, latest, searchpost, returnpost, returnnewpost,
    returnmaxid, updateview, insertuserview, getmenu, returnmagazinefront, returnmagazine,
    returndirectory, searchdirectory, selfdirectory, insertdirectory, returnCategory, insertcomment,
    returncomment, returnads, returnbannerads, SingleMsgApi)}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        self.answer()

    do_POST = do_GET

    def answer(self):
        url = urlsplit(self.path)
        parts = url.path.strip('/').split('/')
        length = int(self.headers.get('Content-Length') or 0)
        raw = self.rfile.read(length) if length else b''
        if parts[0] in IMAGE_FOLDERS:
            return self.send_image(parts[-1])
        route = ROUTES.get(parts[-1].replace('.php', ''))
        if route is None:
            return self.send(404, {'error': 'no such path'})
        q = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        try:
            body = json.loads(raw) if raw.strip() else {}
            with lock:
                out = route(q, body)
        except NotFound as e:
            return self.send(404, {'error': str(e)})
        except (KeyError, ValueError) as e:
            return self.send(400, {'error': 'bad request: %s' % e})
        self.send(200, out)

    def send_image(self, name):
        path = os.path.join(HERE, 'images', os.path.basename(name))
        if not os.path.isfile(path):
            return self.send(404, {'error': 'no such image'})
        with open(path, 'rb') as f:
            self.reply(200, f.read(), 'image/png')

    def send(self, status, out):
        if isinstance(out, str):
            self.reply(status, out.encode(), 'text/plain; charset=utf-8')
        else:
            self.reply(status, json.dumps(out).encode(), 'application/json; charset=utf-8')

    def reply(self, status, data, kind):
        self.send_response(status)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, format, *args):
        pass


def main():
    http_port = int(sys.argv[1]) if len(sys.argv) > 1 else 80
    https_port = int(sys.argv[2]) if len(sys.argv) > 2 else 443
    plain = ThreadingHTTPServer(('127.0.0.1', http_port), Handler)
    tls = ThreadingHTTPServer(('127.0.0.1', https_port), Handler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(os.path.join(HERE, 'cert.pem'), os.path.join(HERE, 'key.pem'))
    tls.socket = context.wrap_socket(tls.socket, server_side=True)
    threading.Thread(target=tls.serve_forever, daemon=True).start()
    print('stub server on http port %d and https port %d' % (http_port, https_port), flush=True)
    plain.serve_forever()


if __name__ == '__main__':
    main()
