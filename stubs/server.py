#!/usr/bin/env python3
"""Replacement for the Spaceship API, the app's own backend, which is not here.

A loopback HTTP server that keeps users, sessions, rides, seat bookings, alerts and phone codes
in memory and answers the app's calls as the callers read them. It also answers the places
autocomplete call by matching the typed text against a short list of place names.

Usage: server.py PORT. It stops when its standard input closes, so the process that started it
stops it by going away.
"""
import json
import math
import os
import random
import re
import sys
import threading
import uuid
from datetime import datetime, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse
from zoneinfo import ZoneInfo

PLACES = [
    'Koramangala, Bengaluru, Karnataka, India',
    'Indiranagar, Bengaluru, Karnataka, India',
    'Whitefield, Bengaluru, Karnataka, India',
    'Electronic City, Bengaluru, Karnataka, India',
    'MG Road, Bengaluru, Karnataka, India',
    'Andheri, Mumbai, Maharashtra, India',
    'Bandra, Mumbai, Maharashtra, India',
]
NEAR_KM = 5.0            # a ride's end is near a searched place within this distance
SINGLE_WINDOW_MS = 3 * 3600 * 1000   # single rides match within three hours of the searched time
DAILY_WINDOW_MIN = 60    # daily rides match within an hour of the searched time of day

lock = threading.Lock()
users = {}       # id -> user
passwords = {}   # email -> password
fb_tokens = {}   # Facebook access token -> user id
sessions = {}    # session token -> user id
rides = {}       # id -> ride
bookings = {}    # id -> booking
alerts = {}      # id -> alert (with its owner under 'userId')
sms_codes = {}   # user id -> code
ids = {'user': 0, 'ride': 0, 'booking': 0, 'alert': 0}


class ApiError(Exception):
    def __init__(self, status, message):
        super().__init__(message)
        self.status = status
        self.message = message


def next_id(kind):
    ids[kind] += 1
    return ids[kind]


def new_user(email):
    user = {'id': next_id('user'), 'email': email, 'firstName': '', 'lastName': '', 'gender': '',
            'phone': None, 'phoneVerified': False}
    users[user['id']] = user
    return user


def login(user):
    token = uuid.uuid4().hex
    sessions[token] = user['id']
    return {'sessionToken': token, 'user': user}


def distance_km(lat1, lng1, lat2, lng2):
    d_lat, d_lng = math.radians(lat2 - lat1), math.radians(lng2 - lng1)
    h = math.sin(d_lat / 2) ** 2 + math.cos(math.radians(lat1)) * math.cos(math.radians(lat2)) * math.sin(d_lng / 2) ** 2
    return 2 * 6371 * math.asin(math.sqrt(h))


def ride_json(ride):
    out = {k: v for k, v in ride.items() if k != 'bookingIds'}
    out['user'] = users[ride['userId']]
    out['seatBookings'] = [booking_json(bookings[b]) for b in ride['bookingIds']]
    return out


def booking_json(booking):
    out = {k: v for k, v in booking.items() if k != 'userId'}
    out['user'] = users[booking['userId']]
    return out


def alert_json(alert):
    out = {k: v for k, v in alert.items() if k != 'userId'}
    out['ride'] = ride_json(rides[alert['rideId']])
    return out


def add_alert(user_id, alert_type, ride, data=None):
    alert = {'id': next_id('alert'), 'userId': user_id, 'alertType': alert_type, 'rideId': ride['id'],
             'data': json.dumps(data) if data is not None else None}
    alerts[alert['id']] = alert
    return alert


def free_seats(ride):
    return ride['seatsAvailable'] - len(ride['bookingIds'])


def minutes_of_day(epoch_ms, zone):
    try:
        tz = ZoneInfo(zone)
    except Exception:
        tz = timezone.utc
    t = datetime.fromtimestamp(epoch_ms / 1000, tz)
    return t.hour * 60 + t.minute


def matches(ride, req):
    if ride.get('rideStatus') or free_seats(ride) <= 0 or ride['rideType'] != req.get('rideType'):
        return False
    if distance_km(ride['fromLat'], ride['fromLng'], req['fromLat'], req['fromLng']) > NEAR_KM:
        return False
    if distance_km(ride['toLat'], ride['toLng'], req['toLat'], req['toLng']) > NEAR_KM:
        return False
    if req['rideType'] == 'single':
        return abs(ride['rideTime'] - req['rideTime']) <= SINGLE_WINDOW_MS
    # The searched time of day is the searcher's, in the time zone that the search names.
    wanted = req['rideHrs'] * 60 + req['rideMins']
    gap = abs(minutes_of_day(ride['rideTime'], req.get('timezone')) - wanted)
    return min(gap, 24 * 60 - gap) <= DAILY_WINDOW_MIN


def route_points(route):
    """The route string is "lat,lng|lat,lng|..."."""
    try:
        return [tuple(float(x) for x in p.split(',')) for p in route.split('|')]
    except Exception:
        raise ApiError(400, 'The ride has no route')


class Api:
    """Each method answers one call: (user, body, *path groups) -> JSON object."""

    def login_email(self, user, body):
        email = body.get('email') or ''
        if passwords.get(email) is None or passwords[email] != body.get('password'):
            raise ApiError(403, 'Wrong email or password')
        return login(next(u for u in users.values() if u['email'] == email))

    def signup(self, user, body):
        email = body.get('email') or ''
        if '@' not in email or not body.get('password'):
            raise ApiError(400, 'An email and a password are needed')
        if email in passwords:
            raise ApiError(409, 'This email is already registered')
        passwords[email] = body['password']
        new_user(email)
        return {}

    def reset_password(self, user, body):
        # Answered in the body, as the forgot-password form reads it.
        if body.get('resetEmail') not in passwords:
            return {'error': True, 'errorMsg': 'No account has this email'}
        return {}

    def login_fb(self, user, body):
        token = body.get('accessToken')
        if not token:
            raise ApiError(400, 'No Facebook access token')
        if token not in fb_tokens:
            fb_user = new_user('fb-%s@facebook.example' % token[-8:])
            fb_user['firstName'] = 'Facebook'
            fb_tokens[token] = fb_user['id']
        return login(users[fb_tokens[token]])

    def save_ride(self, user, body):
        points = route_points(body.get('mapsRoute') or '')
        ride = {'id': next_id('ride'), 'userId': user['id'], 'shipName': body.get('shipName'),
                'shipNumber': body.get('shipNum'), 'fromPlace': body.get('fromPlace'), 'toPlace': body.get('toPlace'),
                'fromLat': points[0][0], 'fromLng': points[0][1], 'toLat': points[-1][0], 'toLng': points[-1][1],
                'rideTime': body.get('rideTime'), 'rideType': body.get('rideType'), 'timezone': body.get('timezone'),
                'seatsAvailable': body.get('seatCount') or 1, 'womenOnly': bool(body.get('womenOnly')),
                'mapsRoute': body.get('mapsRoute'), 'rideStatus': None, 'riderLat': None, 'riderLng': None,
                'bookingIds': []}
        rides[ride['id']] = ride
        out = ride_json(ride)
        out.update({'fromLocation': ride['fromPlace'], 'toLocation': ride['toPlace']})
        return out

    def find(self, user, body):
        found = [ride_json(r) for r in rides.values() if (user is None or r['userId'] != user['id']) and matches(r, body)]
        return {'rides': found}

    def save_seat(self, user, body):
        ride = self.ride_of(body.get('rideId'))
        if free_seats(ride) <= 0:
            raise ApiError(409, 'The ride is full')
        booking = {'id': next_id('booking'), 'rideId': ride['id'], 'userId': user['id'], 'bookingStatus': 'REQUESTED',
                   'distanceTravelled': 0.0, 'bookingTime': body.get('bookingTime'), 'bookingType': body.get('bookingType')}
        for key in ('startLat', 'startLng', 'endLat', 'endLng', 'fromPlace', 'toPlace'):
            booking[key] = body.get(key)
        bookings[booking['id']] = booking
        ride['bookingIds'].append(booking['id'])
        add_alert(ride['userId'], 'SEAT_REQUEST', ride, {'bookingId': booking['id']})
        return {'booking': booking_json(booking)}

    def my_bookings(self, user, body):
        booked = {b['rideId'] for b in bookings.values() if b['userId'] == user['id']}
        return {'rides': [ride_json(rides[i]) for i in sorted(booked)]}

    def my_rides(self, user, body):
        return {'rides': [ride_json(r) for r in rides.values() if r['userId'] == user['id']]}

    def get_ride(self, user, body, ride_id):
        return {'ride': json.dumps(ride_json(self.ride_of(ride_id)))}

    def ride_status(self, user, body):
        ride = self.ride_of(body.get('rideId'))
        if ride['userId'] != user['id']:
            raise ApiError(403, 'Only the rider can change the ride')
        status = body.get('rideStatus')
        ride['rideStatus'] = status
        alert_type = {'IN_PROGRESS': 'RIDE_START', 'COMPLETE': 'FINISH_RIDE'}.get(status)
        for booking_id in ride['bookingIds']:
            if alert_type and bookings[booking_id]['bookingStatus'] != 'REQUESTED':
                add_alert(bookings[booking_id]['userId'], alert_type, ride)
        return {'ride': ride_json(ride)}

    def confirm_booking(self, user, body, booking_id):
        booking = bookings.get(int(booking_id))
        if booking is None:
            raise ApiError(404, 'No such booking')
        ride = rides[booking['rideId']]
        if ride['userId'] != user['id']:
            raise ApiError(403, 'Only the rider can confirm a seat')
        booking['bookingStatus'] = 'CONFIRMED'
        add_alert(booking['userId'], 'SEAT_CONFIRMATION', ride)
        return {'booking': booking_json(booking)}

    def location_update(self, user, body):
        flying = [r for r in rides.values() if r['userId'] == user['id'] and r['rideStatus'] == 'IN_PROGRESS']
        if not flying:
            raise ApiError(404, 'No ride in flight')
        ride = flying[-1]
        ride['riderLat'], ride['riderLng'] = body.get('lat'), body.get('lng')
        for location in body.get('passengerLocations') or []:
            if location.get('id') in ride['bookingIds']:
                bookings[location['id']]['distanceTravelled'] = location.get('distance') or 0.0
        return {}

    def ride_location(self, user, body, ride_id):
        ride = self.ride_of(ride_id)
        return {'riderLat': ride['riderLat'], 'riderLng': ride['riderLng'],
                'passengerLocations': [{'id': b, 'distance': bookings[b]['distanceTravelled']} for b in ride['bookingIds']]}

    def all_alerts(self, user, body):
        return {'notifications': [alert_json(a) for a in alerts.values() if a['userId'] == user['id']]}

    def one_alert(self, user, body, alert_id):
        alert = alerts.get(int(alert_id))
        if alert is None or alert['userId'] != user['id']:
            raise ApiError(404, 'No such alert')
        return {'alert': alert_json(alert)}

    def profile(self, user, body):
        for key in ('firstName', 'lastName', 'gender'):
            user[key] = body.get(key)
        return {'user': user}

    def phone(self, user, body):
        user['phone'], user['phoneVerified'] = body.get('phone'), False
        code = '%04d' % random.randint(0, 9999)
        sms_codes[user['id']] = code
        # Stands in for the SMS gateway.
        print('SMS to %s: your Spaceship code is %s' % (user['phone'], code), file=sys.stderr, flush=True)
        return {}

    def sms_verify(self, user, body):
        if not sms_codes.get(user['id']) or body.get('verificationCode') != sms_codes[user['id']]:
            raise ApiError(400, 'That code is not right')
        user['phoneVerified'] = True
        del sms_codes[user['id']]
        return {'user': user}

    def call_verify(self, user, body):
        user['phone'], user['phoneVerified'] = body.get('phone'), False
        # Stands in for the voice gateway.
        print('Call to %s to verify the number' % user['phone'], file=sys.stderr, flush=True)
        return {}

    def ride_of(self, ride_id):
        ride = rides.get(int(ride_id)) if ride_id is not None else None
        if ride is None:
            raise ApiError(404, 'No such ride')
        return ride


# method, path pattern, handler, whether a session is needed
ROUTES = [
    ('POST', r'/v1/login/email', 'login_email', False),
    ('PUT', r'/v1/signup', 'signup', False),
    ('POST', r'/v1/reset/password/mail', 'reset_password', False),
    ('POST', r'/v1/login/fb', 'login_fb', False),
    ('POST', r'/v1/ride/saveAndPost', 'save_ride', True),
    ('POST', r'/v1/ride/find', 'find', False),
    ('PUT', r'/v1/seat/save', 'save_seat', True),
    ('GET', r'/v1/bookings', 'my_bookings', True),
    ('GET', r'/v1/ride/me', 'my_rides', True),
    ('GET', r'/v1/ride/(\d+)', 'get_ride', True),
    ('POST', r'/v1/ride/status', 'ride_status', True),
    ('POST', r'/v1/booking/confirm/(\d+)', 'confirm_booking', True),
    ('POST', r'/v1/ride/locationUpdate', 'location_update', True),
    ('GET', r'/v1/ride/(\d+)/loc', 'ride_location', True),
    ('GET', r'/v1/alerts', 'all_alerts', True),
    ('GET', r'/v1/alert/(\d+)', 'one_alert', True),
    ('PUT', r'/v1/user/profile', 'profile', True),
    ('PUT', r'/v1/user/phone', 'phone', True),
    ('PUT', r'/v1/sms/verify', 'sms_verify', True),
    ('POST', r'/v1/call/sendVerify', 'call_verify', True),
]


class Handler(BaseHTTPRequestHandler):

    def answer(self, status, payload):
        data = json.dumps(payload).encode()
        self.send_response(status)
        self.send_header('Content-Type', 'application/json')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def handle_call(self, method):
        url = urlparse(self.path)
        if method == 'GET' and url.path.endswith('/place/autocomplete/json'):
            typed = (parse_qs(url.query).get('input') or [''])[0].lower()
            found = [p for p in PLACES if typed and typed in p.lower()]
            return self.answer(200, {'status': 'OK', 'predictions': [{'description': p} for p in found]})
        length = int(self.headers.get('Content-Length') or 0)
        try:
            body = json.loads(self.rfile.read(length) or b'null') or {}
        except ValueError:
            return self.answer(400, {'error': True, 'errorMsg': 'The body is not JSON'})
        for route_method, pattern, name, secure in ROUTES:
            match = re.fullmatch(pattern, url.path)
            if route_method == method and match:
                with lock:
                    user = users.get(sessions.get(self.headers.get('Session-Token')))
                    if secure and user is None:
                        return self.answer(401, {'error': True, 'errorMsg': 'Please login again'})
                    try:
                        return self.answer(200, getattr(Api(), name)(user, body, *match.groups()))
                    except ApiError as e:
                        return self.answer(e.status, {'error': True, 'errorMsg': e.message})
        self.answer(404, {'error': True, 'errorMsg': 'No such call: %s %s' % (method, url.path)})

    def do_GET(self):
        self.handle_call('GET')

    def do_POST(self):
        self.handle_call('POST')

    def do_PUT(self):
        self.handle_call('PUT')

    def log_message(self, format, *args):
        pass


def main():
    server = ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1])), Handler)
    threading.Thread(target=server.serve_forever, daemon=True).start()
    print('Spaceship API stub on port %s' % sys.argv[1], file=sys.stderr, flush=True)
    sys.stdin.read()
    os._exit(0)


if __name__ == '__main__':
    main()
