#!/usr/bin/env python3
# Writes src/main/assets/databases/MmYearX.db, the database that MyDatabase (SQLiteAssetHelper)
# copies out of the assets on first open.  Run from anywhere: python3 tools/mmyear_db.py
#
# Table data: one row per day from 1 Jan 1910 through 31 Dec 2040, inserted in date order.
#   _id          INTEGER PRIMARY KEY, 1 for 1 Jan 1910, +1 per day (upsertDayDetails replaces on it)
#   yearEN       INTEGER, e.g. 2024
#   monthEN      INTEGER, 0-11 (Calendar.MONTH)
#   dayEN        INTEGER, 1-31
#   yearMM       TEXT, Myanmar year in Myanmar digits only (R.array.mNumbers), e.g. "၁၃၈၆"
#   monthMM      TEXT, one of the 15 names of R.array.sMonths (all also in R.array.mMonths):
#                the 12 months (Waso at index 3), "ပဝါဆို"/"ဒုဝါဆို" (R.string.pa/du + Waso:
#                first and second Waso of a 13-month year) and "နှောင်းတန်ခူး" (R.string.nyaung
#                + Tagu: the days of Tagu before the new year day, still counted in the old year)
#   dayMM        TEXT, exactly one of:
#                  "လဆန်း N"  waxing 1-14 (la_prefix[0] "လဆန်း " + Myanmar digits)
#                  "လပြည့်"    full moon, day 15 (= R.string.la_pyae)
#                  "လဆုတ် N"  waning 1-13/14 (la_prefix[1] "လဆုတ် " + Myanmar digits)
#                  "လကွယ်"     new moon, the month's last day (= R.string.la_kwel)
#                Removing every la_prefix entry gives the shortened day ("၅", "လပြည့်", "လကွယ်");
#                la_shortPrefix ("လဆန်း", "လဆုတ်") gives the waxing/waning word, "" on moon days.
#   holidayMM    TEXT, Myanmar name of a fixed-date holiday (4 Jan, 12 Feb, 2 Mar, 27 Mar, 1 May,
#                19 Jul, 25 Dec), "" on other days
#   wkdayEN      TEXT, SUN MON TUE WED THU FRI SAT
#   specialMM    TEXT, "ရက်ရာဇာ" (yatyaza), "ပြဿဒါး" (pyathada), "မွန်းလွဲပြဿဒါး" (afternoon
#                pyathada), joined by "၊ " when two fall on one day, "" otherwise: by the month's
#                place in the cycle of four (Tagu 1 .. Tabaung 12, both Wasos as Waso, late Tagu
#                as Tagu) and the weekday
#   dragonHeadMM TEXT, "နဂါးခေါင်း <direction>လှည့်" every day: west in Tabaung, Tagu, Kason;
#                north from Nayon, east from Tawthalin, south from Nadaw
#   sabbathMM    TEXT, "ဥပုသ်နေ့" on waxing 8, full moon, waning 8 and new moon, "" otherwise
#
# The Myanmar fields are approximate: months follow the mean lunar month (29 or 30 days, the
# last day being the new moon, Myanmar time), the year starts the day after the mean Thingyan
# (atat) day, Tagu is the month holding that new year day, and a year with 13 months between two
# Tagus repeats Waso.  Shan year = Myanmar year + 733 from Nadaw (R.string.shan_new_year_month).
# Other tables start empty: user_note, birthdays, immediate_notice, day_notice, week_notice,
# events, plus android_metadata (locale en_US); user_version is 1 (MyDatabase's version).

import datetime
import math
import os
import sqlite3

MM_DIGITS = "၀၁၂၃၄၅၆၇၈၉"

MONTHS_12 = ["တန်ခူး", "ကဆုန်", "နယုန်", "ဝါဆို", "ဝါခေါင်", "တော်သလင်း",
             "သီတင်းကျွတ်", "တန်ဆောင်မုန်း", "နတ်တော်", "ပြာသို", "တပို့တွဲ", "တပေါင်း"]
FIRST_WASO = "ပ" + MONTHS_12[3]
SECOND_WASO = "ဒု" + MONTHS_12[3]
MONTHS_13 = MONTHS_12[:3] + [FIRST_WASO, SECOND_WASO] + MONTHS_12[4:]
LATE_TAGU = "နှောင်း" + MONTHS_12[0]

WAXING = "လဆန်း "
WANING = "လဆုတ် "
FULL_MOON = "လပြည့်"
NEW_MOON = "လကွယ်"
SABBATH = "ဥပုသ်နေ့"
YATYAZA = "ရက်ရာဇာ"
PYATHADA = "ပြဿဒါး"
AFTERNOON_PYATHADA = "မွန်းလွဲပြဿဒါး"
DRAGON_HEAD = "နဂါးခေါင်း %sလှည့်"
DIRECTIONS = ["အနောက်", "မြောက်", "အရှေ့", "တောင်"]  # west, north, east, south
PYATHADA_M1 = [1, 3, 3, 0, 2, 1, 2]  # by weekday, Saturday 0 .. Friday 6

HOLIDAYS = {
    (1, 4): "လွတ်လပ်ရေးနေ့",
    (2, 12): "ပြည်ထောင်စုနေ့",
    (3, 2): "တောင်သူလယ်သမားနေ့",
    (3, 27): "တပ်မတော်နေ့",
    (5, 1): "အလုပ်သမားနေ့",
    (7, 19): "အာဇာနည်နေ့",
    (12, 25): "ခရစ္စမတ်နေ့",
}
WEEKDAYS = ["MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN"]  # date.weekday() order

SYNODIC_MONTH = 29.530588853
NEW_MOON_EPOCH = 2451550.09766 + 6.5 / 24    # mean new moon of 6 Jan 2000, Myanmar time
SOLAR_YEAR = 365.2587565
ATAT_EPOCH = 1954168.050623                  # atat time of Myanmar year 0

FIRST_DAY = datetime.date(1910, 1, 1)
LAST_DAY = datetime.date(2040, 12, 31)


def jdn(d):
    return d.toordinal() + 1721425


def mm_number(n):
    return "".join(MM_DIGITS[int(c)] for c in str(n))


def new_moon_day(k):
    # day number of the k-th mean new moon: the last day of lunar month k
    return math.floor(NEW_MOON_EPOCH + SYNODIC_MONTH * k + 0.5)


def lunation_of(day):
    # k such that new_moon_day(k - 1) < day <= new_moon_day(k)
    k = math.floor((day - NEW_MOON_EPOCH) / SYNODIC_MONTH)
    while new_moon_day(k) < day:
        k += 1
    while new_moon_day(k - 1) >= day:
        k -= 1
    return k


def new_year_day(year):
    return round(ATAT_EPOCH + SOLAR_YEAR * year) + 1


def myanmar_date(day):
    k = lunation_of(day)
    start = new_moon_day(k - 1) + 1
    length = new_moon_day(k) - start + 1
    d = day - start + 1

    year = math.floor((day - ATAT_EPOCH) / SOLAR_YEAR) + 1
    while lunation_of(new_year_day(year)) > k:
        year -= 1
    while lunation_of(new_year_day(year + 1)) <= k:
        year += 1
    tagu = lunation_of(new_year_day(year))
    months = lunation_of(new_year_day(year + 1)) - tagu
    index = k - tagu

    if index == 0 and day < new_year_day(year):
        year_mm, month_mm = year - 1, LATE_TAGU
    else:
        year_mm, month_mm = year, (MONTHS_12 if months == 12 else MONTHS_13)[index]

    if d < 15:
        day_mm = WAXING + mm_number(d)
    elif d == 15:
        day_mm = FULL_MOON
    elif d < length:
        day_mm = WANING + mm_number(d - 15)
    else:
        day_mm = NEW_MOON
    sabbath = SABBATH if d in (8, 15, 23, length) else ""
    return mm_number(year_mm), month_mm, day_mm, sabbath


def special_and_dragon_head(month_mm, weekday):
    # month_mm as myanmar_date gives it; weekday as date.weekday() (Monday 0)
    if month_mm in (FIRST_WASO, SECOND_WASO):
        month_mm = MONTHS_12[3]
    elif month_mm == LATE_TAGU:
        month_mm = MONTHS_12[0]
    mm = MONTHS_12.index(month_mm) + 1
    wd = (weekday + 2) % 7
    m1 = mm % 4
    special = []
    if wd in (m1 // 2 + 4, (1 - m1 // 2 + m1 % 2) * (1 + 2 * (m1 % 2))):
        special.append(YATYAZA)
    if PYATHADA_M1[wd] == m1:
        special.append(PYATHADA)
    if m1 == 0 and wd == 4:
        special.append(AFTERNOON_PYATHADA)
    return "၊ ".join(special), DRAGON_HEAD % DIRECTIONS[mm % 12 // 3]


def main():
    root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
    path = os.path.join(root, "src", "main", "assets", "databases", "MmYearX.db")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    if os.path.exists(path):
        os.remove(path)

    db = sqlite3.connect(path)
    db.executescript("""
        CREATE TABLE android_metadata (locale TEXT);
        CREATE TABLE data (_id INTEGER PRIMARY KEY, yearEN INTEGER, monthEN INTEGER,
            dayEN INTEGER, yearMM TEXT, monthMM TEXT, dayMM TEXT, holidayMM TEXT, wkdayEN TEXT,
            specialMM TEXT, dragonHeadMM TEXT, sabbathMM TEXT);
        CREATE INDEX data_date ON data (yearEN, monthEN, dayEN);
        CREATE TABLE user_note (_id INTEGER PRIMARY KEY AUTOINCREMENT, yearEN INTEGER,
            monthEN INTEGER, dayEN INTEGER, note TEXT, dayColor INTEGER, dayIndex INTEGER,
            weekday TEXT);
        CREATE TABLE birthdays (_id INTEGER PRIMARY KEY AUTOINCREMENT, fid TEXT, source TEXT,
            name TEXT, yearEN INTEGER, monthEN INTEGER, dayEN INTEGER, reminder INTEGER,
            dayIndex INTEGER, phone TEXT);
        CREATE TABLE immediate_notice (_id INTEGER PRIMARY KEY AUTOINCREMENT, fid TEXT,
            name TEXT, yearEN INTEGER, monthEN INTEGER, dayEN INTEGER, dayIndex INTEGER);
        CREATE TABLE day_notice (_id INTEGER PRIMARY KEY AUTOINCREMENT, fid TEXT,
            name TEXT, yearEN INTEGER, monthEN INTEGER, dayEN INTEGER, dayIndex INTEGER);
        CREATE TABLE week_notice (_id INTEGER PRIMARY KEY AUTOINCREMENT, fid TEXT,
            name TEXT, yearEN INTEGER, monthEN INTEGER, dayEN INTEGER, dayIndex INTEGER);
        CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, yearEN INTEGER,
            monthEN INTEGER, dayEN INTEGER, event TEXT);
    """)
    db.execute("INSERT INTO android_metadata VALUES (?)", ("en_US",))

    rows = []
    d = FIRST_DAY
    while d <= LAST_DAY:
        year_mm, month_mm, day_mm, sabbath = myanmar_date(jdn(d))
        special, dragon_head = special_and_dragon_head(month_mm, d.weekday())
        rows.append((len(rows) + 1, d.year, d.month - 1, d.day, year_mm, month_mm, day_mm,
                     HOLIDAYS.get((d.month, d.day), ""), WEEKDAYS[d.weekday()], special,
                     dragon_head, sabbath))
        d += datetime.timedelta(days=1)
    db.executemany("INSERT INTO data VALUES (?,?,?,?,?,?,?,?,?,?,?,?)", rows)
    db.execute("PRAGMA user_version = 1")
    db.commit()
    db.execute("VACUUM")
    db.close()
    print("%s: %d days" % (path, len(rows)))


if __name__ == "__main__":
    main()
